/*
 * viewModelFactory runs the builder block on a fresh ViewModelFactoryDsl and returns its build();
 * each reified initializer call hands VM's class and its lambda to addInitializer.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

inline fun <reified VM : ViewModel> ViewModelFactoryDsl.initializer(noinline initializer: (CreationExtras) -> VM) {
    addInitializer(VM::class, initializer)
}

fun viewModelFactory(builder: ViewModelFactoryDsl.() -> Unit): ViewModelProvider.Factory {
    val dsl = ViewModelFactoryDsl()
    dsl.builder()
    return dsl.build()
}

/*
 * ViewModelProvider.Factory that builds the requested class through a ViewModelInitializer whose
 * clazz matches it exactly.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@Suppress("UNCHECKED_CAST")
class ViewModelFactory(vararg initializers: ViewModelInitializer<*>) : ViewModelProvider.Factory {
    
    private val initializers = initializers
    
    
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        
        var viewModel: ViewModel? = null
        // There is no break, so when several initializers share a class the last one wins; no
        // match, or a result that fails the cast, throws IllegalArgumentException.
        for (initializer in initializers) {
            if (initializer.clazz == modelClass) {
                viewModel = initializer.initializer.invoke(extras) as? T
            }
        }
        if (viewModel == null) {
            throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        }
        return viewModel as T
    }
}

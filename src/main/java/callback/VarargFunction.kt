package callback

import kotlin.jvm.internal.FunctionBase

// A function that accepts any number of arguments.
@SinceKotlin("1.3")
interface VarargFunction<out R> : Function<R>, FunctionBase<R> {
    /**
     * Each implementation supplies its own arity, while call itself accepts any argument count.
     */
    fun call(vararg args: Any?): R

    override val arity: Int
}

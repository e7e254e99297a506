/*
 * Holds a view binding only while the fragment's view exists: onCreateView gets it from the
 * subclass's createBinding and stores it, and onDestroyView drops it.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseBindingFragment<VB : ViewBinding> : Fragment() {
    var binding: VB? = null

    val requireBinding: VB
        get() = binding!!

    fun hasBinding(): Boolean = binding != null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val viewBinding = createBinding(inflater, container)
        binding = viewBinding
        return viewBinding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB
}

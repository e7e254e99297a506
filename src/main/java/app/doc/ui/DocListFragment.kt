/*
 * Shows one list of DocItem entries in a vertical RecyclerView. The items travel through the
 * fragment's arguments as a parcelable list set by newInstance. They are read back in onCreate and
 * handed to a DocItemAdapter once the view exists. The view binding is held only between
 * onCreateView and onDestroyView.
 */
package app.doc.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.daldeno.features.doc.DocItem

class DocListFragment : Fragment() {

    private var _binding: app.binding.FragmentDocTabBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private lateinit var items: List<DocItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments yield an empty list rather than a failure.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        items = arguments?.getParcelableArrayList<DocItem>(ARG_ITEMS) ?: emptyList()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = app.binding.FragmentDocTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = DocItemAdapter(items)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not hold on to the destroyed view hierarchy.
        _binding = null
    }

    companion object {
        private const val ARG_ITEMS = "arg_items"

        fun newInstance(items: List<DocItem>): DocListFragment {
            return DocListFragment().apply {
                arguments = Bundle().apply {
                    // The list is copied into an ArrayList because the Bundle call accepts only
                    // that type.
                    @Suppress("DEPRECATION")
                    putParcelableArrayList(ARG_ITEMS, ArrayList(items))
                }
            }
        }
    }
}

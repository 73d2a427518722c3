package it.dorriza.euleriaapp.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import it.dorriza.euleriaapp.R

/**
 * What both list adapters share: the rows, one selection flag per row (one row selected at a
 * time) and the click listener that gets the row, its holder and its position.
 */
abstract class SelectableListAdapter<T, VH : SelectableListAdapter.RowHolder> : RecyclerView.Adapter<VH>() {

    protected val list = ArrayList<T>()
    val selectionList = ArrayList<Boolean>()
    private var itemClickListener: ((T, VH, Int) -> Unit)? = null

    protected fun replaceList(newList: List<T>) {
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }

    // Copied: the caller may pass a view model's list and later clear it and refill it from this one.
    fun setSelectionList(newSelectionList: ArrayList<Boolean>) {
        selectionList.clear()
        selectionList.addAll(newSelectionList)
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: (item: T, holder: VH, position: Int) -> Unit) {
        itemClickListener = listener
    }

    // Selecting a row clears every other flag.
    fun updateSelectionList(position: Int, selected: Boolean) {
        if (selected) {
            for (i in selectionList.indices) selectionList[i] = false
        }
        if (position in selectionList.indices) selectionList[position] = selected
        notifyDataSetChanged()
    }

    /** Shows the row's selection and hands its clicks to the listener. */
    protected fun bindSelection(holder: VH, position: Int) {
        if (selectionList.getOrNull(position) == true) holder.setSelectionUi() else holder.setDeselectionUi()
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                itemClickListener?.invoke(list[pos], holder, pos)
            }
        }
    }

    override fun getItemCount(): Int = list.size

    /** A row whose background and texts take the selected or unselected colours. */
    abstract class RowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        protected abstract val texts: List<TextView>

        fun setSelectionUi() = applyColors(R.color.adapter_row_selected, R.color.adapter_text_selected)

        fun setDeselectionUi() = applyColors(R.color.adapter_row_unselected, R.color.adapter_text_unselected)

        private fun applyColors(backgroundRes: Int, textRes: Int) {
            val context = itemView.context
            itemView.setBackgroundColor(ContextCompat.getColor(context, backgroundRes))
            val textColor = ContextCompat.getColor(context, textRes)
            texts.forEach { it.setTextColor(textColor) }
        }
    }
}

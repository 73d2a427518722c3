/*
 * Shows stored Romberg result rows in a RecyclerView, with each row's execution number, modality
 * name and side. SelectableListAdapter holds the rows, the selection flags and the click listener.
 * updateList swaps the data through replaceList. onCreateViewHolder inflates one row, and
 * onBindViewHolder fills its three texts before calling bindSelection, so the colours follow
 * selectionList.
 */
package it.dorriza.euleriaapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.dorriza.euleriaapp.R
import it.dorriza.euleriaapp.data.BalanceEvaluationsResultsTable

/**
 * One row per Romberg execution (the first stored row of each execution_order). One row at a
 * time is selected; selectionList holds one flag per row.
 */
class BalanceEvaluationResultsListAdapter : SelectableListAdapter<BalanceEvaluationsResultsTable, BalanceEvaluationResultsListAdapter.ViewHolder>() {

    /**
     * Replaces the rows but does not touch selectionList. The caller must resize the flags to
     * match the new list.
     */
    fun updateList(newList: List<BalanceEvaluationsResultsTable>) = replaceList(newList)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_balance_evaluation_result, parent, false)
        return ViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        val context = holder.itemView.context

        holder.executionOrder.text = context.getString(R.string.adapter_execution_number, item.execution_order)

        val modes = context.resources.getStringArray(R.array.romberg_modes)
        val modalityId: Int? = item.romberg_modality_id
        // The modality id is an index into the romberg_modes string array. With a three-entry
        // array, id 1 shows modes[1], while a null id or id 5 shows an empty text.
        holder.modality.text = if (modalityId != null && modalityId in modes.indices) modes[modalityId] else ""

        // side_id 1 and 2 get the left and right labels. Every other value, 0 included, shows an
        // empty text.
        holder.side.text = when (item.side_id) {
            1 -> context.getString(R.string.adapter_side_left)
            2 -> context.getString(R.string.adapter_side_right)
            else -> ""
        }

        // Done last. It colours the texts just set and re-attaches the click listener, which reads
        // the position when the click happens.
        bindSelection(holder, position)
    }

    class ViewHolder(itemView: View, val adapterReference: BalanceEvaluationResultsListAdapter) :
        SelectableListAdapter.RowHolder(itemView) {

        val executionOrder: TextView = itemView.findViewById(R.id.textExecutionOrder)
        val modality: TextView = itemView.findViewById(R.id.textExecutionModality)
        val side: TextView = itemView.findViewById(R.id.textExecutionSide)

        /**
         * The texts that RowHolder recolours when the row is selected or deselected.
         */
        override val texts get() = listOf(executionOrder, modality, side)
    }
}

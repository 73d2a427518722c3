package it.dorriza.euleriaapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import it.dorriza.euleriaapp.R
import it.dorriza.euleriaapp.data.BalanceEvaluationsResultsTable

/**
 * One row per Romberg execution (the first stored row of each execution_order). One row at a
 * time is selected; selectionList holds one flag per row.
 */
class BalanceEvaluationResultsListAdapter : RecyclerView.Adapter<BalanceEvaluationResultsListAdapter.ViewHolder>() {

    private val list = ArrayList<BalanceEvaluationsResultsTable>()
    private val selectionList = ArrayList<Boolean>()
    private var itemClickListener: ((BalanceEvaluationsResultsTable, ViewHolder, Int) -> Unit)? = null

    fun updateList(newList: List<BalanceEvaluationsResultsTable>) {
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }

    // Copied, so the caller's list is not changed by later selections.
    fun setSelectionList(newSelectionList: ArrayList<Boolean>) {
        selectionList.clear()
        selectionList.addAll(newSelectionList)
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: (item: BalanceEvaluationsResultsTable, holder: ViewHolder, position: Int) -> Unit) {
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
        holder.modality.text = if (modalityId != null && modalityId in modes.indices) modes[modalityId] else ""

        holder.side.text = when (item.side_id) {
            1 -> context.getString(R.string.adapter_side_left)
            2 -> context.getString(R.string.adapter_side_right)
            else -> ""
        }

        if (selectionList.getOrNull(position) == true) holder.setSelectionUi() else holder.setDeselectionUi()

        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                itemClickListener?.invoke(list[pos], holder, pos)
            }
        }
    }

    override fun getItemCount(): Int = list.size

    class ViewHolder(itemView: View, val adapterReference: BalanceEvaluationResultsListAdapter) :
        RecyclerView.ViewHolder(itemView) {

        val executionOrder: TextView = itemView.findViewById(R.id.textExecutionOrder)
        val modality: TextView = itemView.findViewById(R.id.textExecutionModality)
        val side: TextView = itemView.findViewById(R.id.textExecutionSide)

        fun setSelectionUi() {
            applyColors(R.color.adapter_row_selected, R.color.adapter_text_selected)
        }

        fun setDeselectionUi() {
            applyColors(R.color.adapter_row_unselected, R.color.adapter_text_unselected)
        }

        private fun applyColors(backgroundRes: Int, textRes: Int) {
            val context = itemView.context
            itemView.setBackgroundColor(ContextCompat.getColor(context, backgroundRes))
            val textColor = ContextCompat.getColor(context, textRes)
            executionOrder.setTextColor(textColor)
            modality.setTextColor(textColor)
            side.setTextColor(textColor)
        }
    }
}

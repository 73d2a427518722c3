package it.dorriza.euleriaapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import it.dorriza.euleriaapp.R
import it.dorriza.euleriaapp.data.EvaluationDetail
import it.dorriza.euleriaapp.utils.Utils

/**
 * One row per done evaluation (rom, force or balance): its name, date and type. One row at a
 * time is selected; selectionList holds one flag per row and is read back by the caller.
 */
class EvaluationDetailAdapter : RecyclerView.Adapter<EvaluationDetailAdapter.ViewHolder>() {

    private val list = ArrayList<EvaluationDetail>()
    val selectionList = ArrayList<Boolean>()
    private var itemClickListener: ((EvaluationDetail, ViewHolder, Int) -> Unit)? = null

    fun setList(newList: ArrayList<EvaluationDetail>) {
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }

    // Copied: the caller passes the view model's list and later clears it and refills it from
    // this one.
    fun setSelectionList(newSelectionList: ArrayList<Boolean>) {
        selectionList.clear()
        selectionList.addAll(newSelectionList)
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: (item: EvaluationDetail, holder: ViewHolder, position: Int) -> Unit) {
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
            .inflate(R.layout.item_evaluation_detail, parent, false)
        return ViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        val context = holder.itemView.context

        // The body-part (or balance) code names a string resource; without one the code is shown.
        val nameId = context.resources.getIdentifier(item.bodyPartCode, "string", context.packageName)
        holder.name.text = if (nameId != 0) context.getString(nameId) else item.bodyPartCode

        holder.date.text = Utils.executionDateFormatterPatient(item.evaluationDate)

        holder.type.text = when (item.type) {
            "rom" -> context.getString(R.string.adapter_type_rom)
            "force" -> context.getString(R.string.adapter_type_force)
            "balance" -> context.getString(R.string.adapter_type_balance)
            else -> item.type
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

    class ViewHolder(itemView: View, val adapterReference: EvaluationDetailAdapter) :
        RecyclerView.ViewHolder(itemView) {

        val name: TextView = itemView.findViewById(R.id.textEvaluationName)
        val date: TextView = itemView.findViewById(R.id.textEvaluationDate)
        val type: TextView = itemView.findViewById(R.id.textEvaluationType)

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
            name.setTextColor(textColor)
            date.setTextColor(textColor)
            type.setTextColor(textColor)
        }
    }
}

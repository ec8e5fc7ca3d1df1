/*
 * Shows a list of Option entries in a RecyclerView. Each row is inflated from item_option and
 * shows the option's name and icon, and a tap on the row passes the row's position to the
 * OptionListener given to the constructor. The holder is an inner class, so it reaches that
 * listener through the adapter.
 */
package com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.start.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obnorio.base.utility.AppUtils
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.R
import com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.start.model.Option

class OptionAdapter(private val listener: OptionListener, private val items: ArrayList<Option>) : RecyclerView.Adapter<OptionAdapter.OptionHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        bindOption(holder, position)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        return OptionHolder(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Throws if position is outside items, so items must not shrink without notifying the adapter.
     */
    fun bindOption(holder: OptionHolder, position: Int) {
        holder.bind(items[position], position)
    }


    inner class OptionHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_option, parent, false)) {

        private val parent: ViewGroup = parent
        /**
         * The !! makes a layout without imageIcon, textName or itemOption fail as soon as the
         * holder is created, not when a row is bound.
         */
        private val iconView: ImageView = itemView.findViewById<ImageView>(R.id.imageIcon)!!
        private val nameView: TextView = itemView.findViewById<TextView>(R.id.textName)!!
        private val optionView: LinearLayout = itemView.findViewById<LinearLayout>(R.id.itemOption)!!

        fun bind(item: Option, position: Int) {
            nameView.text = item.name
            // The icon string is resolved to a drawable id through AppUtils.getDrawableId, using
            // the parent's context.
            iconView.setImageResource(AppUtils.getDrawableId(parent.context, item.icon))
            // The listener receives the position captured at bind time, not the holder's current
            // position.
            optionView.setOnClickListener {
                listener.onOptionClick(position)
            }
        }
    }
}

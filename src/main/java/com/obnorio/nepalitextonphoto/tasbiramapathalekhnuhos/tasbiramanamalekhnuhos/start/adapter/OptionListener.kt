/*
 * Callback that OptionAdapter calls with a row's position when that row is tapped.
 */
package com.obnorio.nepalitextonphoto.tasbiramapathalekhnuhos.tasbiramanamalekhnuhos.start.adapter

interface OptionListener {
    fun onOptionClick(position: Int)
}

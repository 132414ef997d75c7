/*
 * Supplies the SVGAParser.PlayCallback for decoding; onPlay takes no action.
 */
package com.qy.viso.me.adapter

import com.opensource.svgaplayer.SVGAParser
import java.io.File

class SvgaPlayCallback : SVGAParser.PlayCallback {
    override fun onPlay(file: List<File>) {
    }
}

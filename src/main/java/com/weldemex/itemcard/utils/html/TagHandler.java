/*
 * Html.fromHtml calls this for tags it does not handle, once when the tag opens and once when it
 * closes.
 */
package com.weldemex.itemcard.utils.html;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Html 不认识的表格标签：每行结束换行，单元格之间空格；其余标签忽略。
 */
public class TagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Work happens only on closing, so <tr><td>a</td><td>b</td></tr> yields "a b \n".
        if (opening) {
            return;
        }
        if ("tr".equalsIgnoreCase(tag)) {
            output.append("\n");
        } else if ("td".equalsIgnoreCase(tag) || "th".equalsIgnoreCase(tag)) {
            output.append(" ");
        }
    }
}

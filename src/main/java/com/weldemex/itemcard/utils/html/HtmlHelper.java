/*
 * Html rendering for item text. getHtmlTextSpan turns html into a span builder, with images loaded
 * asynchronously by OptionImageGetterHandler and table tags handled by TagHandler.
 * addImageClickListener can then make every image span open its source when tapped.
 */
package com.weldemex.itemcard.utils.html;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

public class HtmlHelper {

    /**
     * 把 html 转成可显示的文本，图片经 OptionImageGetterHandler 加载到 textView 中。
     */
    public static SpannableStringBuilder getHtmlTextSpan(Context context, String html, TextView textView) {
        // Wrapped in a SpannableStringBuilder so spans can be added afterwards, as
        // addImageClickListener does.
        return new SpannableStringBuilder(Html.fromHtml(html, new OptionImageGetterHandler(context, textView), new TagHandler()));
    }

    /**
     * 点击文中的图片时打开图片地址。
     */
    public static CharSequence addImageClickListener(SpannableStringBuilder ssb, TextView textView, Context context) {
        // Each ImageSpan gets a ClickableSpan over the same range, with its own source captured
        // for the click.
        for (ImageSpan imageSpan : ssb.getSpans(0, ssb.length(), ImageSpan.class)) {
            final String source = imageSpan.getSource();
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(source));
                    context.startActivity(Intent.createChooser(intent, null));
                }
            }, ssb.getSpanStart(imageSpan), ssb.getSpanEnd(imageSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod the TextView does not pass clicks to ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return ssb;
    }
}

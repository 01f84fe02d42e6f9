/*
 * Edits a block of plain text shown in a single color and one of three sizes (14, 18 or 22) and
 * returns it as HTML. Incoming HTML in the content extra is unpacked into color, size and text.
 * Every text change and every color change recolors the whole text with one span. Save wraps the
 * text back into a font tag, adding big for size 22 or small for size 14, and returns it with an
 * edited flag and the caller's position.
 */
package com.icbc.sd.estate.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.icbc.sd.estate.R;
import com.icbc.sd.estate.base.BaseActivity;
import com.icbc.sd.estate.utils.LogUtils;
import com.icbc.sd.estate.utils.SoftInputAdjuster;
import com.icbc.sd.estate.utils.StringUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TextEditorActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Only 14, 18 and 22 are ever assigned, and buildHtml and loadContent map 22 to big and 14 to
     * small.
     */
    private int fontSize = 18;
    /**
     * Must be a string Color.parseColor accepts, such as #RRGGBB, because highlight parses it on
     * every restyle.
     */
    private String fontColor = "#333333";

    /**
     * Stays false if the user saves without touching anything, since text loaded before the
     * watcher is attached does not count as an edit.
     */
    private boolean edited = false;

    /**
     * The first placeholder takes the color and the second takes the already wrapped content.
     */
    private String htmlTemplate = "<font color=\"%s\">%s</font>";

    // toggled so that re-setting the styled text does not recurse endlessly
    private boolean ignoreChange = true;

    private void bindButtons() {
        aQuery.id(R.id.f).clicked(this);
        aQuery.id(R.id.l5).clicked(this);
        aQuery.id(R.id.l7).clicked(this);
        aQuery.id(R.id.l6).clicked(this);
        aQuery.id(R.id.lk).clicked(this);
        aQuery.id(R.id.ll).clicked(this);
        aQuery.id(R.id.lm).clicked(this);
        aQuery.id(R.id.l9).clicked(this);
        aQuery.id(R.id.l_).clicked(this);
        aQuery.id(R.id.la).clicked(this);
        aQuery.id(R.id.lb).clicked(this);
        aQuery.id(R.id.lc).clicked(this);
        aQuery.id(R.id.ld).clicked(this);
        aQuery.id(R.id.le).clicked(this);
        aQuery.id(R.id.lf).clicked(this);
        aQuery.id(R.id.lg).clicked(this);
    }

    private void loadContent(String html) {
        // Example: <font color="#ff0000"><big>hi</big></font> gives color #ff0000, size 22 and
        // text hi. Without any font tag nothing loads and the defaults stay.
        Document document = Jsoup.parse(html);
        Elements elements = document.getElementsByTag("font");
        if (elements == null || elements.size() == 0) return;
        Element element = elements.get(0);
        fontColor = element.attr("color");
        elements = element.getElementsByTag("big");
        // Only exactly one big or small child counts, and the search for small starts inside big
        // when big was found. If neither is present, the size is left unchanged, which is 18 by
        // default.
        if (elements != null && elements.size() == 1) {
            fontSize = 22;
            element = elements.get(0);
        }
        elements = element.getElementsByTag("small");
        if (elements != null && elements.size() == 1) {
            fontSize = 14;
            element = elements.get(0);
        }
        // wholeText gathers only text nodes, so any tags nested inside are dropped.
        String content = element.wholeText();

        content = content.replace("<br />", "\n");
        Spanned spanned = highlight(content);
        aQuery.id(R.id.li).text(spanned);
        aQuery.id(R.id.li).textSize(fontSize);
        // Puts the cursor at the end of the loaded text.
        aQuery.id(R.id.li).getEditText().setSelection(spanned.length());
    }

    private Spanned highlight(String text) {
        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(this.fontColor));
        // One span covers the whole text, so a color change always recolors everything, not just
        // new input.
        spanString.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }


    private void initEditor() {
        String content = getIntent().getStringExtra("content");
        // Content is loaded before the watcher is added, so setting it neither triggers a restyle
        // nor sets edited.
        if (StringUtils.isNotBlank(content)) {
            loadContent(content);
        }
        aQuery.id(R.id.li).getEditText().addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        edited = true;
        // Each user edit runs this twice. The first call, with the flag true, clears the flag and
        // sets restyled text, which fires this watcher again; that nested call only sets the flag
        // back to true. Example: typing one letter at index 3 gives start 3 and count 1, so the
        // cursor returns to 4.
        if (ignoreChange) {
            ignoreChange = false;
            Spanned spanned = highlight(s.toString());
            aQuery.id(R.id.li).text(spanned);
            aQuery.id(R.id.li).getEditText().setSelection(start + count);
        } else {
            ignoreChange = true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void reapplyStyle() {
        edited = true;
        // The cursor is read before the text is replaced and restored afterwards, because
        // replacing the text does not keep it.
        int lastSelection = aQuery.id(R.id.li).getEditText().getSelectionStart();
        String text = aQuery.id(R.id.li).getText().toString();
        // Setting the text also fires onTextChanged, which restyles once more through the flag
        // pair. The selection restored on the next line is the one that stays.
        aQuery.id(R.id.li).text(highlight(text));
        aQuery.id(R.id.li).getEditText().setSelection(lastSelection);
    }

    private String buildHtml() {
        String content = aQuery.id(R.id.li).getText().toString();
        // Example: size 18, color #333333 and the text a, newline, b give <font
        // color="#333333">a<br/>b</font>.
        content = content.replaceAll("\n", "<br/>");
        String html = content;
        if (fontSize == 14) {
            html = String.format(htmlTemplate, fontColor, "<small>" + content + "</small>");
        } else if (fontSize == 22) {
            html = String.format(htmlTemplate, fontColor, "<big>" + content + "</big>");
        } else {
            html = String.format(htmlTemplate, fontColor, content);
        }
        return html;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f:
                finish();
                break;
            case R.id.l5:
                // 保存
                String html = buildHtml();
                Intent intent = new Intent();
                // position echoes the launching intent's value, or -1 when that intent had none.
                intent.putExtra("edit", edited);
                intent.putExtra("content", html);
                intent.putExtra("position", getIntent().getIntExtra("position", -1));
                LogUtils.debug(html);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            // Opening the size panel hides the color panel; tapping again while it is open only
            // closes it. The color toggle below mirrors this.
            case R.id.l6:
                // 显示大小
                if (aQuery.id(R.id.lj).getView().getVisibility() == View.GONE) {
                    aQuery.id(R.id.lj).visible();
                    aQuery.id(R.id.l8).gone();
                } else {
                    aQuery.id(R.id.lj).gone();
                }
                break;
            case R.id.l7:
                // 显示颜色
                if (aQuery.id(R.id.l8).getView().getVisibility() == View.GONE) {
                    aQuery.id(R.id.l8).visible();
                    aQuery.id(R.id.lj).gone();
                } else {
                    aQuery.id(R.id.l8).gone();
                }
                break;
            // Each color button sets fontColor, closes the palette and recolors all existing text
            // through reapplyStyle.
            case R.id.l9:
                // Dark grey
                fontColor = "#333333";
                aQuery.id(R.id.l8).gone();
                reapplyStyle();
                break;
            case R.id.l_:
                // Grey
                fontColor = "#666666";
                aQuery.id(R.id.l8).gone();
                reapplyStyle();
                break;
            case R.id.la:
                // Silver
                fontColor = "#c0c0c0";
                aQuery.id(R.id.l8).gone();
                reapplyStyle();
                break;
            case R.id.lb:
                // Red
                fontColor = "#ff0000";
                aQuery.id(R.id.l8).gone();
                reapplyStyle();
                break;

            case R.id.lc:
                // Salmon
                fontColor = "#FA8072";
                aQuery.id(R.id.l8).gone();
                reapplyStyle();
                break;
            case R.id.ld:
                // Slate Blue
                fontColor = "#7B68EE";
                aQuery.id(R.id.l8).gone();
                reapplyStyle();
                break;
            case R.id.le:
                // Deep Sky Blue
                fontColor = "#00BFFF";
                aQuery.id(R.id.l8).gone();
                reapplyStyle();
                break;
            case R.id.lf:
                // Deep Pink
                fontColor = "#FF1493";
                aQuery.id(R.id.l8).gone();
                reapplyStyle();
                break;
            case R.id.lg:
                // Orange
                fontColor = "#FF8C00";
                aQuery.id(R.id.l8).gone();
                reapplyStyle();
                break;
            // Large and medium only resize the view and set edited; the size applies to the whole
            // text, not to a selection.
            case R.id.lk:
                // 大号
                this.fontSize = 22;
                edited = true;
                aQuery.id(R.id.li).textSize(fontSize);
                aQuery.id(R.id.lj).gone();
                break;
            case R.id.ll:
                // 中号
                this.fontSize = 18;
                edited = true;
                aQuery.id(R.id.li).textSize(fontSize);
                aQuery.id(R.id.lj).gone();
                break;
            // Small also runs reapplyStyle, which sets edited itself.
            case R.id.lm:
                // 小号
                this.fontSize = 14;
                aQuery.id(R.id.li).textSize(fontSize);
                aQuery.id(R.id.lj).gone();
                reapplyStyle();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bi);
        SoftInputAdjuster.attach(this);
        initEditor();
        bindButtons();
    }
}

/*
 * Exposes a two-line list item view to page scripts, with the same icon, link, checkbox, value and
 * remove members as the one-line item plus a second caption. setView keeps the view cast to
 * TwoLineItemView, and every member then works on that field. Icon and link getters read trimmed
 * entries from the view's attribute set, caption getters read the view's caption fields, and
 * setters hand values to the view's change and set methods. Each caption setter ignores null and
 * ends with refresh, so new text is shown in the same call.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.html.view.LineItemView;
import com.welmerex.gaea.client.html.view.TwoLineItemView;
import com.welmerex.gaea.client.html.view.View;

/**
 * 拼装listItem格式返给前台
 */
public class JSListItemTwoline extends JSCtrlValue
{

    private static final long serialVersionUID = 4240605166714503813L;

    private TwoLineItemView listItemVie;

    public JSListItemTwoline()
    {
        super();
    }

    public void setView(View viewObj)
    {
        super.setView(viewObj);
        // Later members assume this field is set; passing a view of another class fails the cast.
        listItemVie = (TwoLineItemView) viewObj;
    }

    public String jsGet_icon()
    {
        // Returns "" when the attribute is absent; stored values are trimmed before return.
        return this.listItemVie.set.getAttribute_Str(258, "").trim();
    }

    public void jsSet_icon(String icon)
    {
        this.listItemVie.changeIcon(icon);
    }

    public String jsGet_clickicon()
    {
        return this.listItemVie.set.getAttribute_Str(279, "").trim();
    }

    public void jsSet_clickicon(String icon)
    {
        this.listItemVie.changeClickIcon(icon);
    }

    public void jsSet_onlongclick(String script)
    {
        this.listItemVie.setOnLongclick(script);
    }

    public String jsGet_onlongclick()
    {

        return this.listItemVie.set.getAttribute_Str(607, "").trim();
    }

    public void jsSet_href(String href)
    {
        listItemVie.setHref(href);
    }

    public String jsGet_href()
    {
        return this.listItemVie.set.getAttribute_Str(HtmlIds.ATTR_HREF, "").trim();
    }

    public void jsSet_iconhref(String href)
    {
        listItemVie.setIconHref(href);
    }

    public String jsGet_iconhref()
    {
        return this.listItemVie.set.getAttribute_Str(272, "").trim();
    }

    public void jsSet_riconhref(String href)
    {
        listItemVie.setRIconHref(href);
    }

    public String jsGet_riconhref()
    {
        return this.listItemVie.set.getAttribute_Str(282, "").trim();
    }

    public String jsGet_ricon()
    {
        return this.listItemVie.set.getAttribute_Str(277, "").trim();
    }

    public void jsSet_ricon(String icon)
    {
        this.listItemVie.changeRicon(icon);
    }

    public String jsGet_clickricon()
    {
        return this.listItemVie.set.getAttribute_Str(278, "").trim();
    }

    public void jsSet_clickricon(String icon)
    {
        this.listItemVie.changeClickRicon(icon);
    }

    public void jsSet_caption(String caption)
    {
        // Null leaves the caption unchanged; unlike the one-line item, refresh follows setCaption
        // right away.
        if (caption != null)
        {
            this.listItemVie.setCaption(caption);
            this.listItemVie.refresh();
        }
    }

    public String jsGet_caption()
    {
        return this.listItemVie.caption_;
    }

    public void jsSet_rcaption(String rcaption)
    {
        if (rcaption != null)
        {
            // rCaption_ is assigned directly and refreshed, with no isInitial_ reset as the
            // one-line item does.
            this.listItemVie.rCaption_ = rcaption;
            this.listItemVie.refresh();
        }
    }

    public String jsGet_rcaption()
    {
        return this.listItemVie.rCaption_;
    }

    public void jsSet_sndcaption(String sndcaption)
    {
        // Null is ignored; otherwise setSndCaption stores the text and refresh follows, and
        // jsGet_sndcaption reads it back from sndCaption_.
        if (sndcaption != null)
        {
            this.listItemVie.setSndCaption(sndcaption);
            this.listItemVie.refresh();
        }
    }

    public String jsGet_sndcaption()
    {
        return this.listItemVie.sndCaption_;
    }

    public void jsSet_ricontext(String ricontext)
    {
        this.listItemVie.setRiconText(ricontext);
    }

    public String jsGet_ricontext()
    {
        return this.listItemVie.getRiconText();
    }

    public void jsSet_checkbox(boolean show)
    {
        this.listItemVie.setCheckBoxShow(show);
    }

    public boolean jsGet_checkbox()
    {
        // 6: checkbox not shown
        return this.listItemVie.checkboxType_ != LineItemView.LINEITEM_CHECKBOXAYOUT_NULL;
    }

    public void jsSet_value(String value)
    {
        this.listItemVie.setValue(value);
    }

    public String jsGet_value()
    {
        return this.listItemVie.value_;
    }

    public void jsSet_checked(boolean flag)
    {
        // Sets the field directly and invalidates to repaint; no refresh is triggered.
        this.listItemVie.isCheckboxSelected_ = flag;
        this.listItemVie.invalidate();
    }

    public boolean jsGet_checked()
    {
        return this.listItemVie.isCheckboxSelected_;
    }

    public String jsGet_id()
    {
        return this.listItemVie.getId();
    }

    public String jsGet_name()
    {
        return this.listItemVie.getName();
    }

    public String jsGet_className()
    {
        return this.listItemVie.getCssClassName();
    }

    public void jsSet_className(String cls)
    {
        this.listItemVie.setCssClassName(cls);
    }

    public Object jsGet_style()
    {
        return super.jsGet_style();
    }

    /** 删除自己 */
    public void jsFunction_remove()
    {
        // The item is hidden first, then a width-and-height preference change is sent while it is
        // still attached, and removeSelf runs last.
        this.style.jsSet_display("none");
        EventObj.PreferenceChangedEvent evt = new EventObj.PreferenceChangedEvent();
        evt.changWidth = true;
        evt.changHeight = true;
        this.listItemVie.preferenceChanged(evt);
        this.listItemVie.removeSelf();
    }

    /**
     * Fixed names for this wrapper: the Java class name here, the lowercase script name in
     * jsGet_objName.
     */
    public String getClassName()
    {
        return "JSListItemTwoline";
    }

    public String jsGet_objName()
    {
        return "listitemtwoline";
    }
}

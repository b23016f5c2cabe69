/*
 * Exposes a one-line list item view to page scripts as properties and functions. setView keeps the
 * view cast to OneItemView; icon, link and long-click getters read entries from the view's
 * attribute set and trim them, while caption, value and checked state read view fields directly.
 * Setters delegate to the view's change and set methods, so a value read back through a getter
 * reflects whatever those methods store in the attribute set or field. remove hides the item,
 * reports a size change and then detaches it.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.html.view.LineItemView;
import com.welmerex.gaea.client.html.view.OneItemView;
import com.welmerex.gaea.client.html.view.View;

/**
 * 拼装listItem格式返给前台
 */
public class JSListItemOneline extends JSCtrlValue
{

    private static final long serialVersionUID = 6101502290891372570L;

    private OneItemView listItemVie;

    public JSListItemOneline()
    {
        super();
    }

    public void setView(View viewObj)
    {
        super.setView(viewObj);
        // All other members use this field, so they assume setView has run; a view of another
        // class fails the cast.
        listItemVie = (OneItemView) viewObj;
    }

    public String jsGet_icon()
    {

        // An absent attribute yields the empty default, so these getters return "" rather than
        // null; trim strips whitespace around stored values.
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

    public void jsSet_clickicon(String icon)
    {
        this.listItemVie.changeClickIcon(icon);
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
        // A null caption is ignored and the old one stays; unlike rcaption, no explicit refresh
        // follows setCaption here.
        if (caption != null)
        {
            this.listItemVie.setCaption(caption);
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
            this.listItemVie.rCaption_ = rcaption;
            // isInitial_ is cleared before refresh is called; the two-line item's rcaption setter
            // only refreshes.
            listItemVie.isInitial_ = false;
            listItemVie.refresh();
        }
    }

    public String jsGet_rcaption()
    {
        return this.listItemVie.rCaption_;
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

    public void jsSet_ricontext(String ricontext)
    {
        this.listItemVie.setRiconText(ricontext);
    }

    public String jsGet_ricontext()
    {
        return this.listItemVie.getRiconText();
    }

    public void jsSet_checked(boolean flag)
    {
        // The flag is written straight to the field and the view only invalidated to repaint,
        // without a view setter or refresh.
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
        // Hiding comes first through the style object, then a preference change flagged for both
        // width and height goes to the view while it is still in place, and only then does
        // removeSelf detach it.
        this.style.jsSet_display("none");
        EventObj.PreferenceChangedEvent evt = new EventObj.PreferenceChangedEvent();
        evt.changWidth = true;
        evt.changHeight = true;
        this.listItemVie.preferenceChanged(evt);
        this.listItemVie.removeSelf();
    }

    /**
     * getClassName returns the Java class name; jsGet_objName returns the lowercase name given to
     * scripts.
     */
    public String getClassName()
    {
        return "JSListItemOneline";
    }

    public String jsGet_objName()
    {
        return "listitemoneline";
    }
}

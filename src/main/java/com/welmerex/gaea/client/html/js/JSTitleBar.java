/*
 * Exposes a TitleBarView's properties to scripts through jsGet_/jsSet_ accessor pairs in the Rhino
 * host-object style. setView must run first, because every accessor goes through the typed
 * titleBar reference it fills in. Icon getters read the view's attribute set by numeric key, while
 * icon setters go through the view's change methods. Title, button captions and hide flags are
 * written straight to the view's fields, followed by invalidate.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TitleBarView;
import com.welmerex.gaea.client.html.view.View;

/**
 * titlebar控件操作类
 */
public class JSTitleBar extends JSCtrlValue {

    private static final long serialVersionUID = 6502758085784080365L;
    /**
     * Holds the same view object given to setView. It is null until then, so any accessor called
     * earlier throws NullPointerException.
     */
    private TitleBarView titleBar;

    @Override
    public void setView(View view) {
        // super runs first so the base class also records the view. The cast throws
        // ClassCastException for any view that is not a TitleBarView.
        super.setView(view);
        titleBar = (TitleBarView) view;
    }

    public String jsGet_id() {
        return titleBar.getId();
    }

    public String jsGet_name() {
        return titleBar.getName();
    }

    public String jsGet_className() {
        return titleBar.getCssClassName();
    }

    public void jsSet_className(String cName) {
        titleBar.setCssClassName(cName);
    }

    @Override
    public Object jsGet_style() {
        return super.jsGet_style();
    }

    public String jsGet_icon() {
        // Reads the attribute with key 258, passing an empty default, and trims the result. The
        // other icon getters differ only in the key they read.
        return titleBar.set.getAttribute_Str(258, "").trim();
    }

    public void jsSet_icon(String icon) {
        // The icon is written through changeIcon, not into the attribute set directly. The getter
        // therefore shows the new value only if that method updates the same attribute.
        titleBar.changeIcon(icon);
    }

    public String jsGet_clickicon() {
        return titleBar.set.getAttribute_Str(279, "").trim();
    }

    public void jsSet_clickicon(String clickicon) {
        titleBar.changeClickIcon(clickicon);
    }

    public String jsGet_ricon() {
        return titleBar.set.getAttribute_Str(277, "").trim();
    }

    public void jsSet_ricon(String ricon) {
        titleBar.changeRicon(ricon);
    }

    public String jsGet_clickricon() {
        return titleBar.set.getAttribute_Str(278, "").trim();
    }

    public void jsSet_clickricon(String rclickicon) {
        titleBar.changeClickRicon(rclickicon);
    }

    public String jsGet_title() {
        return titleBar.title;
    }

    public void jsSet_title(String title) {
        titleBar.title = title;
        // The field is assigned directly, so invalidate is needed to request a redraw. The
        // caption, rcaption and hide-flag setters follow the same assign-then-invalidate pattern.
        titleBar.invalidate();
    }

    public String jsGet_iconhref() {
        return titleBar.getLeftBtnHref();
    }

    public void jsSet_iconhref(String iconhref) {
        titleBar.setLeftBtnHref(iconhref);
    }

    public String jsGet_riconhref() {
        return titleBar.getRightBtnHref();
    }

    public void jsSet_riconhref(String riconhref) {
        titleBar.setRighrBtnHref(riconhref);
    }

    public String jsGet_caption() {
        return titleBar.leftBtnText;
    }

    public void jsSet_caption(String caption) {
        titleBar.leftBtnText = caption;
        titleBar.invalidate();
    }

    public String jsGet_rcaption() {
        return titleBar.rightBtnText;
    }

    public void jsSet_rcaption(String rcaption) {
        titleBar.rightBtnText = rcaption;
        titleBar.invalidate();
    }

    public boolean jsGet_ishideicon() {
        return titleBar.isHideIcon;
    }

    public void jsSet_ishideicon(boolean ishideicon) {
        titleBar.isHideIcon = ishideicon;
        titleBar.invalidate();
    }

    public boolean jsGet_ishidericon() {
        return titleBar.isHideRicon;
    }

    public void jsSet_ishidericon(boolean ishidericon) {
        titleBar.isHideRicon = ishidericon;
        titleBar.invalidate();
    }

    @Override
    public String getClassName() {
        // This is the host class name reported to the script runtime. jsGet_objName reports the
        // lower-case tag name instead.
        return "JSTitleBar";
    }

    public String jsGet_objName() {
        return "titlebar";
    }
}

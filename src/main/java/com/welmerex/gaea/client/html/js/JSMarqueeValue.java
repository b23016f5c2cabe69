/*
 * Exposes a marquee view to page scripts. setView stores the view cast to MarqueeView; setters
 * mostly write the view's public fields directly and then call clearStatus, so the scroll state
 * restarts with the new settings. Getters read through the view's getters or the same fields. The
 * target is kept as 0 or 1 and mapped to "_self" or "_blank".
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.html.view.MarqueeView;
import com.welmerex.gaea.client.html.view.View;

public class JSMarqueeValue extends JSCtrlValue
{

    private static final long serialVersionUID = -5063707515272408352L;

    private MarqueeView marqueeView;

    public JSMarqueeValue()
    {
        super();
    }

    public void setView(View viewObj)
    {
        super.setView(viewObj);
        marqueeView = (MarqueeView) viewObj;
    }

    // js attr
    public String jsGet_id()
    {
        return marqueeView.getID();
    }

    public String jsGet_name()
    {
        return marqueeView.getName();
    }

    public void jsSet_behavior(String behavior)
    {
        // Only "scroll" and "alternate", in any case, change isScroll_ and behav_; any other value
        // leaves them as they were, yet alternateDir is still reset to 1 and the status cleared.
        if (behavior.equalsIgnoreCase("scroll"))
        {
            marqueeView.isScroll_ = true;
            marqueeView.behav_ = "scroll";
        } else if (behavior.equalsIgnoreCase("alternate"))
        {
            marqueeView.isScroll_ = false;
            marqueeView.behav_ = "alternate";
        }
        marqueeView.alternateDir = 1;
        marqueeView.clearStatus();
    }

    public String jsGet_behavior()
    {
        return marqueeView.getBehav();
    }

    public void jsSet_scrolldelay(int scrolldelay)
    {
        marqueeView.scrollDelay_ = scrolldelay;
        // The running timer is stopped before clearStatus, so the timer started with the old delay
        // does not keep running.
        marqueeView.stopTimer(marqueeView.timerId_);
        marqueeView.clearStatus();
    }

    public int jsGet_scrolldelay()
    {

        return marqueeView.getScrollDelay();
    }

    public void jsSet_direction(String direction)
    {
        // Any string is stored without a check before the status is cleared.
        marqueeView.direction_ = direction;
        marqueeView.clearStatus();
    }

    public String jsGet_direction()
    {

        return marqueeView.getDirection();
    }

    public void jsSet_href(String href)
    {
        // href is written both to attribute 216 and to href_; jsGet_href reads href_ only.
        marqueeView.getAttributes().setAttribute(HtmlIds.ATTR_HREF, href);

        marqueeView.href_ = href;
    }

    public String jsGet_href()
    {
        return marqueeView.href_;
    }

    public void jsSet_target(String target)
    {
        // Any value other than "_self", compared case-insensitively, maps to 1, so setting "_top"
        // reads back as "_blank".
        if ("_self".equalsIgnoreCase(target))
        {
            marqueeView.target_ = 0;
        } else
        {
            marqueeView.target_ = 1;
        }
    }

    public String jsGet_target()
    {
        return marqueeView.target_ == 0 ? "_self" : "_blank";
    }

    public void jsSet_loop(int loop)
    {
        marqueeView.loop_ = loop;
        marqueeView.clearStatus();
    }

    public int jsGet_loop()
    {
        return marqueeView.loop_;
    }

    public String jsGet_className()
    {
        return marqueeView.getCssClassName();
    }

    public void jsSet_className(String cls)
    {
        marqueeView.setCssClassName(cls);
    }

    public Object jsGet_style()
    {
        return super.jsGet_style();
    }

    // js method
    public void jsFunction_blur()
    {
        marqueeView.setFocus(false);
    }

    public void jsFunction_focus()
    {
        marqueeView.setFocus(true);
    }

    public String getClassName()
    {
        return "JSMarqueeValue";
    }

    public String jsGet_objName()
    {
        return "marquee";
    }

}

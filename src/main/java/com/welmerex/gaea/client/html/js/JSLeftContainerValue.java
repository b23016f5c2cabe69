/*
 * Exposes a block view to page scripts as a left container object. setView stores the view cast to
 * BlockView, and every getter, setter and scroll function then works on that field, so setView
 * must run before any of them. Attribute reads go through the view's attribute set with an
 * empty-string default, while innerHTML and class name use the view's own methods. The three
 * scroll functions each build a ScrollPageEvent for the current page window and hand it to the
 * same handleScrollPageEvent call, told apart only by type_: 0 for a control id, 1 for a position,
 * 2 for an offset.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.model.HtmlIds;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.ScrollView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

public class JSLeftContainerValue extends JSCtrlValue
{

    private static final long serialVersionUID = 4507984111823185129L;

    private BlockView blockview;

    public JSLeftContainerValue()
    {
        super();
    }

    public void setView(View viewObj)
    {
        super.setView(viewObj);
        // The cast throws ClassCastException for a view of another kind; calling again replaces
        // the field, so later calls act on the new view.
        blockview = (BlockView) viewObj;
    }

    public String jsGet_id()
    {
        return blockview.getAttributes().getAttribute_Str(HtmlIds.ATTR_ID, "");
    }

    public String jsGet_name()
    {
        return blockview.getAttributes().getAttribute_Str(HtmlIds.ATTR_NAME, "");
    }

    public String jsGet_innerHTML()
    {
        return blockview.getInnerHtml();
    }

    public void jsSet_innerHTML(String html)
    {
        blockview.setInnerHtml(html, window_.context_);
    }

    public BlockView getView()
    {
        return blockview;
    }

    public String jsGet_className()
    {
        return blockview.getCssClassName();
    }

    public void jsSet_className(String cls)
    {
        blockview.setCssClassName(cls);
    }

    public Object jsGet_style()
    {
        return super.jsGet_style();
    }

    /**
     * scrollTo("pos") : Scrolls the container to the specified y-position. string y-position: "top", "bottom", "middle" or "px".
     */
    public void jsFunction_scrollTo(Object[] args)
    {
        String y = "";
        // Exactly one argument is required; zero or several arguments return without scrolling, as
        // does an empty string.
        if (args.length != 1)
        {
            return;
        }

        y = JSUtil.getParamString(args, 0);
        if (y.length() > 0)
        {
            ScrollPageEvent pSPE = new ScrollPageEvent();
            pSPE.type_ = 1;
            pSPE.pPage_ = glob_.getPageWindow();
            // The keywords are matched case-insensitively and set only lParam_; any other text is
            // parsed as a pixel row into wParam_. For example "Middle" chooses MoveToCenter, while
            // "-20" parses to -20 and is clamped to 0.
            if (y.equalsIgnoreCase("bottom"))
            {
                pSPE.lParam_ = EventObj.MoveStatus.MoveDown;
            } else if (y.equalsIgnoreCase("top"))
            {
                pSPE.lParam_ = EventObj.MoveStatus.MoveUP;
            } else if (y.equalsIgnoreCase("middle"))
            {
                pSPE.lParam_ = EventObj.MoveStatus.MoveToCenter;
            } else
            {
                int nY = Utils.parseToInt(y, 0);
                if (nY <= 0)
                {
                    nY = 0;
                }
                pSPE.wParam_ = nY;
            }

            blockview.handleScrollPageEvent(pSPE);
        }
    }

    /**
     * scrollBy("pos") : Scrolls the container by the specified number of pixels.
     */
    public void jsFunction_scrollBy(Object[] args)
    {
        String dy = "";

        if (args.length != 1)
        {
            return;
        }

        dy = JSUtil.getParamString(args, 0);
        if (dy.length() > 0)
        {
            ScrollPageEvent pSPE = new ScrollPageEvent();
            pSPE.type_ = 2;
            // Unlike scrollTo, the parsed offset is not clamped, so "-30" is passed on as a
            // wParam_ of -30.
            pSPE.wParam_ = Utils.parseToInt(dy, 0);
            pSPE.pPage_ = glob_.getPageWindow();

            blockview.handleScrollPageEvent(pSPE);
        }
    }

    /**
     * scrollToCtrl("ctrlID") : Scrolls to a specified control id.
     */
    public void jsFunction_scrollToCtrl(Object[] args)
    {
        String ctrlId = "";

        if (args.length != 1)
        {
            return;
        }

        ctrlId = JSUtil.getParamString(args, 0);

        if (ctrlId.length() > 0)
        {
            ScrollPageEvent pSPE = new ScrollPageEvent();
            // Type 0 carries the control id in ctrlID_ instead of a pixel value.
            pSPE.type_ = 0;
            pSPE.ctrlID_ = ctrlId;
            pSPE.pPage_ = glob_.getPageWindow();

            blockview.handleScrollPageEvent(pSPE);
        }
    }
    
    /**
     * 为左侧容器动态追加一段html
     * @param args html内容及要被插入的容器索引（缺省为0）
     * @return 是否追加成功
     */
    public boolean jsFunction_append(Object[] args){
        String pHtml = JSUtil.getParamString(args, 0);
        // A missing second argument makes the target index 0; the result stays false when no html
        // string comes back, and otherwise holds what appendHtml returns for the view cast to
        // ScrollView.
        Integer targetIndex = JSUtil.getParamInteger(args, 1);
        if(targetIndex == null){
            targetIndex = 0;
        }
        boolean flag = false;
        if(pHtml != null && targetIndex != null){
            ScrollView scrollView = (ScrollView) blockview;
            flag = scrollView.appendHtml(pHtml, targetIndex);
        }
        return flag;
    }
    public String getClassName()
    {
        return "JSLeftContainerValue";
    }

    public String jsGet_objName()
    {
        return "leftcontainer";
    }
}

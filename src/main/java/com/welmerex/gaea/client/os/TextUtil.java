/*
 * Lays out text and draws it into a rectangle on an Android Canvas. A constructor stores the text
 * and box, initText sets up the shared paint and calls getTextIfon to split the text into lines
 * kept in an EventObj.TextInfo, and drawText then paints those lines with alignment. The paint and
 * font metrics are static, so all instances share them, and initText must run before drawText.
 */
package com.welmerex.gaea.client.os;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.util.Utils;

public class TextUtil{
	private String mStrText; //文本内容
	private int mTextPosx = 0;
	private int mTextPosy = 0;
	private int mTextWidth = 0;
	private int mTextHeight = 0;
	private int mFontHeight = 0; 						//字体行高
	private int mPageLineNum = 0; //一页能容纳的行数
	private int mFontColor = 0;
	// 字体的不透明度 0-255
	private int mAlpha = 0;
	private int mCurrentLine = 0;
	private int style_;
	private int mTextSize = 0;
	private int align_;
	private int valign_;
	private float tempWidth = 0;
	private int lineHeight_=0;
	private boolean singleline_=false;
	private float yPox=0;
	/**
	 * Every instance shares this paint and initText resets it, so an instance's colour and size
	 * hold only until another instance sets it up.
	 */
	private static TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private static Typeface mTypeface = Typeface
			.create(Typeface.DEFAULT, Typeface.NORMAL);
	private EventObj.TextInfo textInfo_;
	private static Paint.FontMetrics fm;
    
	public TextUtil(){
	}
	
	/**
	 * 设置多行文本参数
	 * @param text 文本字符串
	 * @param rect 坐标高宽
	 * @param color 文本颜色
	 * @param alpha 文本透明度
	 * @param fontSize 文本字体大小
	 * @param align 水平对齐方式
	 * @param valign 垂直对齐方式
	 * @param singleLine 单双行标志
	 * @param style 字体样式
	 * @param lineHeight 行高
	 * @param info 记录多行行数与多行文本的对象
	 */
	public TextUtil(String text, Rect_ rect, int color, int alpha, int fontSize, 
			int align, int valign, boolean singleLine, int style, int lineHeight, EventObj.TextInfo info){
		 if ( text == null ){
			 text = "";
		 }
		 //将text中的\r与\r\n替换为\n
		 text = text.replace("\r\n", "\n").replace("\r", "\n");
		 mStrText = text;
		 mTextPosx = rect.x_;
		 mTextPosy = rect.y_;
		 mTextWidth = rect.width_;
		 mTextHeight = rect.height_;
		 style_ = style;
		 align_ = align;
		 valign_ = valign;
		 mFontColor = color;
		 mAlpha = alpha;
		 mTextSize = fontSize;
		 singleline_ = singleLine;
		 lineHeight_ = lineHeight;
		 textInfo_ = info;
	}
	
	public void setAttributes(String text, Rect_ rect, int color, int alpha, int fontSize, 
			int align, int valign, boolean singleLine, int style){
		 if ( text == null ){
			 text = "";
		 }
		 mStrText = text;
		 mTextPosx = rect.x_;
		 mTextPosy = rect.y_;
		 mTextWidth = rect.width_;
		 mTextHeight = rect.height_;
		 style_ = style;
		 align_ = align;
		 valign_ = valign;
		 mFontColor = color;
		 mAlpha = alpha;
		 mTextSize = fontSize;
		 singleline_ = singleLine;
	}
	
	public void initText(){
		mPaint.reset();
        Utils.getFontPaint(mTextSize, style_, mTypeface, mPaint);
		mPaint.setAntiAlias(true);
		mPaint.setColor(mFontColor);
		mPaint.setAlpha(mAlpha);
		getTextIfon();
	}
	
	public void setstrike( boolean b ){
		mPaint.setStrikeThruText(b);
		if( b ){
			mPaint.setUnderlineText(false);
		}
	}
	
	public void getTextIfon(){
		fm = mPaint.getFontMetrics();
		// The line height is descent minus top, rounded up; for example, descent 6 and top -22
		// give ceil(28.5) = 29.
		float textHeight = (float)Math.ceil(fm.descent - fm.top + 0.5);
		mFontHeight = (int)textHeight;
		tempWidth = mPaint.measureText(mStrText);
		if( tempWidth >= mTextWidth ){
			tempWidth = mTextWidth;
		}
		// This is the number of whole lines that fit in the box; for example, a height of 100 with
		// a line height of 29 gives 3.
		mPageLineNum = mTextHeight / mFontHeight;
		int length = mStrText.length();
		int lineStart = 0;								//字符计数
		float lineWidth = 0;							//单行字符宽
		float singleTotal = 0;
		float[] widths = new float[length];
		mPaint.getTextWidths(mStrText, widths);
		if(this.textInfo_ == null)
			this.textInfo_ = new EventObj.TextInfo();
		// Lines already stored in the info object are reused, so layout runs only once for each
		// TextInfo.
		if(this.textInfo_.mString.size() > 0) 
			return;
		if(singleline_ == true){
			textInfo_.mRealLine=1;
			textInfo_.mString.addElement(mStrText);
			for(int i=0;i<length;i++){//单行时超出部分过滤了
				singleTotal += (float)Math.ceil(Math.abs(widths[i]));
				// Character widths are rounded up and summed; with a width of 50 and 12-pixel
				// characters, the total first passes 50 at index 4 (60), so four characters are
				// kept.
				if(singleTotal > mTextWidth)
				{ 
					textInfo_.mString.clear();
					textInfo_.mString.addElement(mStrText.substring(0, i));
					break;
				}
			}
			return;
		}
		for(int i = 0; i < length;i++){
			if (mStrText.charAt(i) == '\n') {
				textInfo_.mRealLine++;
				textInfo_.mString.addElement(mStrText.substring(lineStart,i));
				lineStart = i + 1;
				lineWidth = 0;
			}else{
				lineWidth += (float)Math.ceil(Math.abs(widths[i]));
				// When a character pushes the line past the width, the line ends before that
				// character and the next line starts with it.
				if(lineWidth > mTextWidth){
					textInfo_.mRealLine++;
					textInfo_.mString.addElement(mStrText.substring(lineStart,i));
					lineStart = i ;
					// 字符能放进下一行时重新处理该字符
					if(mTextWidth > (float)Math.ceil(Math.abs(widths[i]))){
						i -= 1;
					}
					lineWidth = 0;
				}
			}
			// Once the line count times the line height exceeds the box height, the counter is
			// stepped back, the line that does not fit is dropped and layout stops.
			if ((float)(textInfo_.mRealLine*mFontHeight) > mTextHeight) {
				textInfo_.mRealLine--;
				textInfo_.mString.removeElementAt(textInfo_.mRealLine);
				break;
			}
		}
		// The remaining characters become the last line, but only when they have some width.
		if (lineStart < length && lineWidth > 0) {
			textInfo_.mRealLine++;
			textInfo_.mString.addElement(mStrText.substring(lineStart, length));
		}
		// Empty text still gives one entry, so drawText always has something to paint.
		if(textInfo_.mString.isEmpty()){
			textInfo_.mString.addElement(mStrText);
		}
		return;
	}

	public void drawText(Canvas canvas , double colorAlpha,boolean isLastLine) {
		int pageLine = 0;			//循环标识
		float posX = mTextPosx;	
		float posY = mTextPosy;
		// A negative line spacing is treated as zero.
		if (lineHeight_ <=0) {
			lineHeight_ = 0;
		}
		if(fm == null){
			fm = mPaint.getFontMetrics();
		}
		// Draws from mCurrentLine onward, at most mPageLineNum + 1 lines, and never more than were
		// laid out.
		for (int j = mCurrentLine; 
				j < textInfo_.mString.size() && pageLine <= mPageLineNum; j++, pageLine++) {
			// 绘制该页的单行数据
			if (textInfo_.mRealLine == 1) {
				posY = mTextPosy + mFontHeight * pageLine;
				posX = mTextPosx;
				// 50: 居中, 100: 底部/右侧, 0: 顶部
				if(valign_ == 50){
					// Vertical centring example: with a box height of 100, line height 24 and top
					// -22, the baseline sits 38 + 22 = 60 below the top of the box.
					posY += (mTextHeight-mFontHeight)/2 - fm.top;
				}else if(valign_ == 100){
					if(isLastLine){
						posY += mTextHeight - fm.bottom;
					}else{
						posY += mTextHeight;
					}
				}else if(valign_ == 0){
					posY += mFontHeight/2;
				}
				if(align_ == 50){
					// tempWidth is capped at the box width, so centred and right-aligned text
					// never starts left of the box.
					posX += (mTextWidth - tempWidth)/2;
				}else if(align_ == 100){
					posX += mTextWidth - tempWidth;
				}
			} else {
				if(pageLine == 0){
					yPox = -fm.top;
				}else {
					yPox = lineHeight_+yPox;
				}
				posY = mTextPosy + (mFontHeight * pageLine) + yPox;
			}
			if (colorAlpha > 0.0) {
				// A positive colorAlpha replaces the paint's alpha; for example, 0.5 gives 127.
				mPaint.setAlpha((int)(255 * colorAlpha));
			}
			canvas.drawText(textInfo_.mString.elementAt(j), posX, posY, mPaint);
		}
	}
}

/*
 * Base for screens with a shared header. Its helpers find header and footer views by fixed ids and
 * set the title, icons, backgrounds and labels. Each helper skips a view that is missing from the
 * current layout and a resource id of 0. Subclasses must call them after setContentView, because
 * the lookups need the layout. initSlidingMenu attaches a left sliding menu whose full opening
 * finishes the activity.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.slidingmenu.lib.SlidingMenu;

public abstract class FrameActivity extends ZhiyueActivity {
	
	protected SlidingMenu menu;
	
	protected TextView vHeaderTitle;
	protected ImageView vHeaderTitleImg;
	protected ImageButton vHeaderBtn1;
	protected Button vHeaderBtn2;
	protected Button vHeaderBtn3;
	
	protected ImageButton vFooterBtn1;
	protected ImageButton vFooterBtn2;
	protected ImageButton vFooterBtn3;
	protected ImageButton vFooterBtn4;
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Asks the runtime for a collection when the system reports low memory.
		System.gc();
	}

	protected void initHeader(int resId_header_title) {
		setHeaderTitle(resId_header_title);
	}
	
	protected void initHeader1Btn(int resId_header_title, int resId_left) {
		setHeaderTitle(resId_header_title);
		setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_left), resId_left);
	}
	
	protected void initHeader2Btn(int resId_header_title, int resId_left, int resId_right) {
		setHeaderTitle(resId_header_title);
		setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_left), resId_left);
		setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_right_0), resId_right);
	}
	
	protected void initHeader2BtnSP(int resId_header_title, int resId_left, int resId_right, int stringId_right) {
		setHeaderTitle(resId_header_title);
		setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_left), resId_left);
		setButtonSrc((Button) findViewById(R.id.btn_header_right_0), resId_right, stringId_right);
	}
	
	protected void initHeader2BtnSP2(int resId_header_title, int resId_left, int stringId_left, int resId_right, int stringId_right) {
		setHeaderTitle(resId_header_title);
		setButtonSrc((Button) findViewById(R.id.btn_header_left), resId_left, stringId_left);
		setButtonSrc((Button) findViewById(R.id.btn_header_right_0), resId_right, stringId_right);
	}
	
	/**
	 * Does nothing unless the layout has header_title_img; it also stores that view, which
	 * setHeaderTitleImg needs later.
	 */
	protected void initHeader3Btn(int resId_header_title, int resId_left, int resId_right_0, int resId_right_1) {
		vHeaderTitleImg = (ImageView) findViewById(R.id.header_title_img);
		if(vHeaderTitleImg != null) {
			setHeaderTitle(resId_header_title);
			setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_left), resId_left);
			setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_right_0), resId_right_0);
			setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_right_1), resId_right_1);
		}
	}
	
	protected void initHeader3BtnSP(int resId_header_title, int resId_left, int stringId_left, int resId_right_0, int resId_right_1) {
		vHeaderTitleImg = (ImageView) findViewById(R.id.header_title_img);
		if(vHeaderTitleImg != null) {
			setHeaderTitle(resId_header_title);
			setButtonSrc((Button) findViewById(R.id.btn_header_left), resId_left, stringId_left);
			setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_right_0), resId_right_0);
			setImageButtonSrc((ImageButton) findViewById(R.id.btn_header_right_1), resId_right_1);
		}
	}
	
	/**
	 * Sets icons on footer buttons 0 to 2 from the first three ids.
	 */
	protected void initFooter(int resId_1, int resId_2, int resId_3, int resId_4) {
		setImageButtonSrc((ImageButton) findViewById(R.id.btn_footer_0), resId_1);
		setImageButtonSrc((ImageButton) findViewById(R.id.btn_footer_1), resId_2);
		setImageButtonSrc((ImageButton) findViewById(R.id.btn_footer_2), resId_3);
	}
	
	protected void setHeaderTitle(int resId_header_title) {
		vHeaderTitle = (TextView) findViewById(R.id.header_title);
		if (vHeaderTitle != null) {
			// An id of 0 blanks the title with char_null instead of passing 0 to setText.
			if (resId_header_title != 0) {
				vHeaderTitle.setText(resId_header_title);
			} else {
				vHeaderTitle.setText(R.string.char_null);
			}
		}
	}
	
	protected void setHeaderTitle(String str) {
		vHeaderTitle = (TextView) findViewById(R.id.header_title);
		if (vHeaderTitle != null) {
			// Null or empty text falls back to char_null, as the int overload does for 0.
			if (str != null && str.length() > 0) {
				vHeaderTitle.setText(str);
			} else {
				vHeaderTitle.setText(R.string.char_null);
			}
		}
	}
	
	protected void setHeaderTitleImg(int resId_title) {
		// A no-op until initHeader3Btn or initHeader3BtnSP has found the title image.
		if (resId_title != 0 && vHeaderTitleImg != null) {
			vHeaderTitleImg.setImageResource(resId_title);
		}
	}
	
	protected void setImageButtonSrc(ImageButton btn, int resId_src) {
		if (resId_src != 0 && btn != null) {
			btn.setImageResource(resId_src);
		}
	}
	
	protected void setButtonSrc(Button btn, int resId_bg, int resId_txt) {
		// Background and label are applied independently, so passing 0 for one keeps the layout's
		// value for that part.
		if(btn != null) {
			if (resId_bg != 0) {
				btn.setBackgroundResource(resId_bg);
			}
			if (resId_txt != 0) {
				btn.setText(resId_txt);
			}
		}
	}
	
	/**
	 * Adds a left menu that can be dragged from anywhere on the screen. The listener finishes the
	 * activity once the menu is fully open, so dragging it open closes the screen.
	 */
	protected void initSlidingMenu() {
		this.menu = new SlidingMenu(this);
        this.menu.setMode(SlidingMenu.LEFT);
        this.menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        this.menu.setShadowWidthRes(R.dimen.shadow_width);
        this.menu.setShadowDrawable(R.drawable.shadow);
        this.menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 0.35 sets how much the menu fades while it slides.
        this.menu.setFadeDegree(0.35f);
        // With SLIDING_CONTENT only the content area slides, leaving any title bar in place.
        this.menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        this.menu.setBehindWidthRes(R.dimen.slidingmenu_return_menu_width);
        this.menu.setMenu(R.layout.menu_finish);
        this.menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				FrameActivity.this.finish();
			}
		});
	}
}

/*
 * A RelativeLayout menu row that inflates one of two layouts into itself, chosen by its type.
 * MENU_TITLE rows inflate the fixed layout and show only a title; any other type, including null,
 * inflates the item layout with a title and a description. Constructors that take a title chain
 * into the four-argument one. The context-only and (context, type) constructors inflate nothing,
 * so setTitle and setDescription need a layout from the four-argument chain. Selection is kept in
 * a field of its own.
 */
package com.dormevio.zhiyue.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;

public class MenuItemView extends RelativeLayout {

	/**
	 * Stays MENU_ITEM when a null type reaches the four-argument constructor.
	 */
	private MenuItemType type = MenuItemType.MENU_ITEM;

	/**
	 * Because the overrides below do not call super, View's own selected and drawable state never
	 * change; only this flag does.
	 */
	private boolean selected = false;

	public MenuItemView(Context context) {
		super(context);
	}

	public MenuItemView(Context context, String title) {
		this(context, title, null, MenuItemType.MENU_ITEM);
	}

	public MenuItemView(Context context, String title, MenuItemType type) {
		this(context, title, null, type);
	}

	public MenuItemView(Context context, String title, String desc) {
		this(context, title, desc, MenuItemType.MENU_ITEM);
	}

	/**
	 * 构造函数，创建菜单项
	 *
	 * @param context
	 * @param title                菜单标题项
	 * @param desc                 菜单描述项
	 * @param type                 菜单项类型
	 */

	public MenuItemView(Context context, String title, String desc,
			MenuItemType type) {
		this(context);
		if (type != null) {
			this.type = type;
		}
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Compares the parameter, not the field, so a null type takes the else branch and gets the
		// item layout.
		if (type == MenuItemType.MENU_TITLE) {
			// Passing this as root attaches the inflated layout as this row's first child, which
			// MenuView relies on through getChildAt(0).
			inflater.inflate(R.layout.in_menu_list_item_fixed, this);
			this.setTitle(title);
		} else {
			inflater.inflate(R.layout.in_menu_list_item, this);
			this.setTitle(title);
			this.setDescription(desc);
		}
	}

	/**
	 * Inflates no layout and stores the type as given, even null.
	 */
	public MenuItemView(Context context, MenuItemType type) {
		this(context);
		this.type = type;
	}

	public enum MenuItemType {
		MENU_TITLE, MENU_ITEM
	}

	/**
	 * 设置菜单项标题
	 * 
	 * @param title
	 *            标题
	 */

	public void setTitle(String title) {
		// Null, empty or whitespace-only titles hide the title view instead of setting text.
		if (StringUtils.isNotBlank(title)) {
			((TextView) this.findViewById(R.id.item_title)).setText(title);
		} else {
			((TextView) this.findViewById(R.id.item_title))
					.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置菜单项描述
	 * 
	 * @param desc
	 *            描述
	 */

	public void setDescription(String desc) {
		if (StringUtils.isNotBlank(desc)) {
			((TextView) this.findViewById(R.id.item_desc)).setText(desc);
		} else {
			((TextView) this.findViewById(R.id.item_desc))
					.setVisibility(View.GONE);
		}
	}

	public MenuItemType getType() {
		return this.type;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}

/*
 * Holds the settings a title bar is built from: left and right item lists, an optional title item,
 * pixel height and minimum height, theme colour and text defaults. The item classes are inner,
 * non-static classes, so each one is created through a config instance, as in config.new
 * TextItem(...), and copies that config's defaults when constructed. Each ViewItem later carries
 * the View it is bound to.
 */
package com.cyvanix.framework.c.titlebar;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvanix.framework.R;
import com.cyvanix.framework.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class TitleBarConfig {
	/**
	 * Live lists returned by the getters; callers add items to them directly, and items keep
	 * insertion order.
	 */
	private List<ViewItem> leftItems = new ArrayList<>();
	private List<ViewItem> rightItems = new ArrayList<>();
	//Title
	private TextItem titleItem = null;

    /**
     * 标题栏高度
     */
    private int height = AppHelper.dpToPx(56);
	/**
	 * 标题栏最小高度
	 */
	private int minHeight = AppHelper.dpToPx(56);
	//主题色
	private int themeColor = AppHelper.getColorRes(R.color.fw_theme_color);
	/**
	 * 字体
	 */
	private String typeface = null;

	/**
	 * 标题字体颜色
	 */
	private int titleTextColor = Color.WHITE;
	/**
	 * 标题字体大小(SP)
	 */
	private int titleTextSize = 18;
	/**
	 * 边距
	 */
	private int horizontalPadding = AppHelper.dpToPx(16);

	/**
	 * 波纹资源ID
	 */
	private int rippleRes = R.drawable.fw_ripple;

    /**
     * 创建默认配置
     * @return 默认配置 （标题）
     */
    public static TitleBarConfig createDefault(){
		TitleBarConfig config = new TitleBarConfig();
	    // The inner class needs an enclosing instance, hence config.new; its colour, size and
	    // ripple are taken from this config at this point.
	    config.setTitleItem(config.new TextItem(AppHelper.getStringRes(R.string.fb_titlebar_text_title)));
		return config;
	}

	/**
	 * 标题信息
	 *
	 */
	public class TextItem extends ViewItem<TextView>{
		/**
		 * 文字
		 */
		private String text;
		/**
		 * 文字颜色
		 */
		private int textColor = titleTextColor;
		/**
		 * 文字大小(sp)
		 */
		private float textSize = titleTextSize;
		/**
		 * 波纹资源
		 */
		private int rippleRes = TitleBarConfig.this.rippleRes;

		/**
		 * Colour, size and ripple are copied from the enclosing config when the item is built.
		 */
		public TextItem(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public TextItem setText(String text) {
			this.text = text;
			return this;
		}

		public int getTextColor() {
			return textColor;
		}

		public float getTextSize() {
			return textSize;
		}

		public int getRippleRes() {
			return rippleRes;
		}
	}

	/**
	 * 按钮配置
	 */
	public class IconItem extends ViewItem<ImageView>{
		/**
		 * 图标
		 */
		private int imageRes;
		/**
		 * 颜色
		 */
		private int tintColor;
		/**
		 * 边距
		 */
		private int padding;

		public int getImageRes() {
			return imageRes;
		}

		public int getTintColor() {
			return tintColor;
		}

		public int getPadding() {
			return padding;
		}

		protected IconItem() {
			super();
		}

	}

    /**
     * Base of every bar item; the view field stays null until setView binds the created widget.
     */
    public class ViewItem<V extends View> {
		private V view;

	    public V getView() {
		    return view;
	    }

	    public void setView(V view) {
		    this.view = view;
	    }
    }

	public List<ViewItem> getLeftItems() {
		return leftItems;
	}

	public List<ViewItem> getRightItems() {
		return rightItems;
	}

	public TextItem getTitleItem() {
		return titleItem;
	}

	public void setTitleItem(TextItem titleItem) {
		this.titleItem = titleItem;
	}

	public int getHeight() {
		return height;
	}

	public int getMinHeight() {
		return minHeight;
	}

	public int getThemeColor() {
		return themeColor;
	}

	public void setThemeColor(int themeColor) {
		this.themeColor = themeColor;
	}
}

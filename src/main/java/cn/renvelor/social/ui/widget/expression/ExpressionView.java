/*
 * Emoji picker that spreads every code from ExpressionUtil over ViewPager pages of grids, with a
 * row of dots marking the current page. init works out how many columns fit the screen and how
 * many pages that needs, then initViewPager builds the pages in order. The pages share resIndex,
 * so each one takes the next run of codes. Each page has four rows, and its last cell is a delete
 * key. Taps reach the host through ExpressionInputCallback: a code is sent as an image span from
 * ExpressionUtil.append, and the delete cell calls expressionDeleteCallback.
 */
package cn.renvelor.social.ui.widget.expression;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.renvelor.social.R;

import java.util.ArrayList;
import java.util.List;

public class ExpressionView extends LinearLayout{

    private Context              mContext;
    private ViewPager            viewPager;
    private LinearLayout         index_view;
    private int                  currIndex         = 0;
    private LayoutInflater       inflater;
    /**
     * Total codes to show, taken from the code array, so adding a code grows the picker.
     */
    private int                  expressionSize    = ExpressionUtil.keyids.length;
    /**
     * Next code to place; shared by all pages and advanced as each page fills its grid, so pages
     * must be built in index order.
     */
    private int                  resIndex          = 0;

    private int                  numPages          = 0;
    private int                  numColumns        = 0;
    private ImageView[]          index;
    
    private ExpressionInputCallback expressionInputCallback;
    
    public void setExpressionInputCallback(ExpressionInputCallback expressionInputCallback) {
    	this.expressionInputCallback = expressionInputCallback;
    }

    public ExpressionView(Context context) {
		super(context);
		init(context);
	}

	public ExpressionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		this.mContext=context;
		WindowManager wm = (WindowManager) context
                                   .getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Columns are the screen width less a margin on each side, divided by one icon's width and
		// rounded down. For example, 720 px less 2 × 20 px leaves 680 px, and 680 / 96 gives 7
		// columns.
		numColumns = (width - 2 * mContext.getResources().getDimensionPixelSize(R.dimen.expression_margin_l_r_t))
        		/ mContext.getResources().getDimensionPixelSize(R.dimen.expression_width);
		// With 7 columns a page has 28 cells and holds 27 icons. For 64 codes: 64 / 27 = 2, and 64
		// % 27 = 10 > 0 gives 3 pages.
		numPages = expressionSize / (numColumns * 4 - 1);
		// Rounds up so that leftover codes get a last, partly filled page.
		numPages = expressionSize % (numColumns * 4 - 1) > 0? numPages + 1: numPages;
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.expression_view, this);
		setOrientation(VERTICAL);
		viewPager = (ViewPager) findViewById(R.id.expression_viewpager);
		index_view = (LinearLayout) findViewById(R.id.expression_index_view);
		initViewPager();
		
	}

	private void initViewPager(){
		ArrayList<View> pages = new ArrayList<View>();
		// One dot per page; the array lets the page listener restyle a dot by its page index.
		index = new ImageView[numPages];
		for (int i = 0; i < numPages; i++){
			PagerItem pagerItem = new PagerItem(i);
			pages.add(pagerItem.getView());
			
			ImageView image = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mContext.getResources().
											getDimensionPixelSize(R.dimen.expression_dot_size), mContext.getResources().
											getDimensionPixelSize(R.dimen.expression_dot_size));
			// Only dots after the first get a left margin, so the spacing sits between dots rather
			// than before the row.
			if (i > 0){
				lp.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.expression_dot_margin);
			}
			
			image.setLayoutParams(lp);

			// The first dot starts selected, to match setCurrentItem(0) and a currIndex of 0.
			if (i == 0){
				image.setBackgroundResource(R.drawable.expression_dot_selected);
			} else{
				image.setBackgroundResource(R.drawable.expression_dot_unselected);
			}

			index_view.addView(image);
			index[i] = image;
		}
		viewPager.setAdapter(new ExpressionViewPagerAdapter(pages));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	public class PagerItem{
		private int pageIndex;
		private GridView gridView;
		private ExpressionIconAdapter adapter;
		private ArrayList<String> mExpressionList = new ArrayList<String>();
		
		/**
		 * init runs before pageIndex is set; it does not read pageIndex, which is only used later
		 * when cells are drawn.
		 */
		public PagerItem(int pageIndex){
			gridView = (GridView) inflater.inflate(R.layout.expression_pager_item, null);
			init();
			this.pageIndex = pageIndex;
		}
		
		public void init(){
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                		long id) {
                	// The last cell is the delete key. It is checked by position, so its stored
                	// value, a resource id held as text, never reaches append.
                	if(position == mExpressionList.size() - 1){
                		expressionInputCallback.expressionDeleteCallback();
                	}else{
                		String expression = mExpressionList.get(position);
                		// Empty filler cells hold null and do nothing, and a code is also dropped
                		// when the host reports its input is full. expressionInputCallback must be
                		// set before any tap, since it is called without a null check.
                		if(expression != null && !expressionInputCallback.inputOverLimit()){
                			expressionInputCallback.expressionInputCallback(ExpressionUtil.append(mContext, expression));
                		}
                	}
                }
            });
            
			adapter = new ExpressionIconAdapter();
			gridView.setNumColumns(numColumns);
			// Fills exactly numColumns * 4 cells: codes while any remain, null padding after that,
			// and the delete key in the last cell. With 7 columns and 64 codes, page 2 gets codes
			// 54 to 63 in cells 0 to 9, nulls in cells 10 to 26, and delete in cell 27.
			for(int i = 0 ; i < numColumns * 4 ; i++){
				if(i == numColumns * 4 - 1){
					// last cell of every page is the delete key
					mExpressionList.add(String.valueOf(R.drawable.smiles_delete));
				}else if(resIndex < expressionSize){
					mExpressionList.add(ExpressionUtil.keyids[resIndex]);
					resIndex++;
				}else{
					mExpressionList.add(null);
				}
        	}
			gridView.setAdapter(adapter);
			gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		}
		
		public View getView(){
			return gridView;
		}
		
		private class ExpressionIconAdapter extends BaseAdapter {
		
			@Override
			public int getCount() {
				return mExpressionList == null ? 0 : mExpressionList.size();
			}
		
			@Override
			public Object getItem(int position) {
				return mExpressionList.get(position);
			}
		
			@Override
			public long getItemId(int position) {
				return position;
			}
		
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.expression_icon_item,
							null);
					holder.iv_expression = (ImageView) convertView
							.findViewById(R.id.expression_icon);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// Null is checked first so that padding cells draw blank, then the delete cell,
				// then a code.
				if(mExpressionList.get(position) == null){
					holder.iv_expression.setImageDrawable(null);
				}else if(position == numColumns * 4 - 1){
					holder.iv_expression.setImageResource(R.drawable.smiles_delete);
				}else{
					// The icon index is computed rather than looked up from the stored code. Each
					// page holds numColumns * 4 - 1 codes, so with 7 columns, page 1 cell 3 shows
					// resids[27 + 3], the same code resIndex gave that cell.
					holder.iv_expression.setImageResource(ExpressionUtil.resids[pageIndex*(numColumns*4-1)+position]);
				}
		
				return convertView;
			}
		}
	}
	/**
	 * Caches the ImageView of a recycled cell so that getView skips findViewById.
	 */
	public static class ViewHolder {
		public ImageView iv_expression;
    }
    /**
     * Serves the prebuilt page views; each view is its own key, which is why isViewFromObject
     * compares identity.
     */
    public class ExpressionViewPagerAdapter extends PagerAdapter {

        private List<View> mListViews;

        public ExpressionViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        /**
         * Adds the kept page view back into the container. The views stay in mListViews for the
         * picker's lifetime, so removing one in destroyItem does not lose it.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
		public void onPageSelected(int position) {
			// currIndex holds the selected dot, so only the old and new dots change style.
			if (currIndex != position) {
				index[currIndex].setBackgroundResource(R.drawable.expression_dot_unselected);
				currIndex = position;
				index[currIndex].setBackgroundResource(R.drawable.expression_dot_selected);
			}
        }

        public void onPageScrollStateChanged(int state) {
        }

        @Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }
    
    /**
     * Implemented by the host input. It receives an image-span code to insert or a delete request,
     * and it is asked before each insert whether the input is full.
     */
    public interface ExpressionInputCallback{
		public void expressionInputCallback(CharSequence expression);
		public void expressionDeleteCallback();
		public boolean inputOverLimit();
	}
}

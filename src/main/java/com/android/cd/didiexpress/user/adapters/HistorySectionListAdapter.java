/*
 * Groups orders into month sections for a pinned-header history list and draws each order row.
 * setUpDataWithSection builds one summary string per month and wraps each order with its month's
 * summary as a CashSectionListItem. updateTotalCount and fillSections then turn those rows into
 * section labels and row counts, which feed a MySectionIndexer. The indexer answers
 * getSectionForPosition and getPositionForSection. Those answers drive the floating header
 * (getPinnedHeaderState, configurePinnedHeader, onScroll) and the in-row header, which getView
 * shows only on a section's first row. Until setUpDataWithSection has run, mIndexer is null and
 * the indexer-backed methods fall back to -1, 0 or a single empty section.
 */
package com.android.cd.didiexpress.user.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.cd.didiexpress.user.R;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.object.Order;
import com.android.cd.didiexpress.user.object.Order.OrderConstant;
import com.android.cd.didiexpress.user.object.ReturnMoney;
import com.android.cd.didiexpress.user.pinned.CashSectionListItem;
import com.android.cd.didiexpress.user.pinned.MySectionIndexer;
import com.android.cd.didiexpress.user.pinned.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistorySectionListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, 
		SectionIndexer, AbsListView.OnScrollListener {

	/**
	 * Distinct section strings in list order, one per run of rows with the same summary; parallel
	 * to mCounts.
	 */
	private String[] mSections;

	/**
	 * Number of rows in each section, indexed like mSections.
	 */
	private int[] mCounts;

	/**
	 * Number of section changes found by updateTotalCount; fillSections uses it to size both
	 * arrays.
	 */
	private int mSectionCounts = 0;

	/**
	 * One entry per order, in the same order as the dataset given to setUpDataWithSection;
	 * getCount and getView read it directly.
	 */
	private List<CashSectionListItem> mSectionData;

	private AdapterView.OnItemClickListener linkedListener = null;

	private View transparentSectionView;

	private final Map<String, View> currentViewSections = new HashMap<String, View>();
	/**
	 * Maps a month key, or the fallback label, to its summary string; the map is never cleared, so
	 * entries from earlier calls stay.
	 */
	private final Map<String, String> mSectionMap = new HashMap<String, String>();
	private Context mContext;
	/**
	 * Null until setUpDataWithSection runs; the indexer-backed methods treat null as having no
	 * data.
	 */
	private SectionIndexer mIndexer;
	protected final LayoutInflater inflater;

	public HistorySectionListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mSectionData = new ArrayList<CashSectionListItem>();
	}

	// Section strings have the form "month:total:cancelled:discount"
	public void setUpDataWithSection(List<Order> dataset) {
		// The first pass counts orders over runs of consecutive rows with the same month and
		// writes one summary per run into mSectionMap. A run is stored when the month changes or
		// at the last order, so orders are expected grouped by month. Example: three orders in one
		// month, one cancelled and two with discounts 3 and 5, give counts 3, 1 and 8.
		mSectionData.clear();
		int cancelcount = 0;
		int totalcount = 0;
		int totalmoney = 0;
		String currentdate = "all";
		for (int i = 0; i < dataset.size(); i++) {
			Order ord = dataset.get(i);
			ReturnMoney returnMoney = DataHelper.getReturnObjectById(String.valueOf(ord.getOrder_id()));
			// The first order seeds currentdate, so the first comparison matches instead of
			// storing an empty run under the initial value.
			if(i == 0){
				currentdate = getSimpleDate(ord.getLaunch_time());
				if(TextUtils.isEmpty(currentdate)){
					currentdate = "其他";
				}
			}
			String date = getSimpleDate(ord.getLaunch_time());
			if(TextUtils.isEmpty(date)){
				date = "其他";
			}
			if(currentdate.equals(date)){
				totalcount++;
				// A cancelled order adds only to the cancelled count; a missing ReturnMoney or a
				// negative discount adds nothing to the money total.
				if(ord.getActions() == OrderConstant.actions_canceld){
					cancelcount++;
				}else if(returnMoney != null && returnMoney.getCargor_discount() > -1){
					totalmoney += returnMoney.getCargor_discount(); 
				}
				// The last order has no later month change to store its run, so it must be stored
				// here or it would never reach the map.
				if(i == dataset.size() - 1){
					String sectionStr = currentdate + ":" + totalcount+":" + cancelcount + ":" + totalmoney;
					mSectionMap.put(currentdate, sectionStr);
				}
			}else {
				// The month changed: store the finished run under the old month, then restart the
				// counters with the current order as the first row of the new run.
				String sectionStr = currentdate + ":" + totalcount+":" + cancelcount + ":" + totalmoney;
				mSectionMap.put(currentdate, sectionStr);
				cancelcount = 0;
				totalmoney = 0;
				totalcount = 0;
				totalcount++;
				if(ord.getActions() == OrderConstant.actions_canceld){
					cancelcount++;
				}else if(returnMoney != null && returnMoney.getCargor_discount() > -1){
					totalmoney += returnMoney.getCargor_discount(); 
				}
				// currentdate switches only after the old run is stored, because that run's key
				// and label must be the old month.
				currentdate = date;
				if(i == dataset.size() - 1){
					String sectionStr1 = currentdate + ":" + totalcount+":" + cancelcount + ":" + totalmoney;
					mSectionMap.put(currentdate, sectionStr1);
				}
			}
		}
		// The second pass gives each order the summary of its month, so every row carries the text
		// its section header shows.
		for (Order order : dataset) {
			String date = getSimpleDate(order.getLaunch_time());
			if(TextUtils.isEmpty(date)){
				date = "其他";
			}
			String section = mSectionMap.get(date);
			CashSectionListItem item = new CashSectionListItem(order, section);
			mSectionData.add(item);
		}
		// updateTotalCount must run before the indexer is built, because it fills mSections and
		// mCounts.
		updateTotalCount();
		mIndexer = new MySectionIndexer(mSections, mCounts);
	}

	/**
	 * Takes the text before the first space; if that text splits into at least three fields on
	 * dashes, it returns the first two joined by a dash. Null input, input without a space, or
	 * fewer fields return an empty string, which callers replace with the fallback label.
	 */
	public String getSimpleDate(String launchTime){
		if(launchTime == null){
			return "";
		}
		String[] fulltime = launchTime.split(" ");
		if(fulltime.length > 1){
			String[] simple = fulltime[0].split("-");
			if(simple.length > 2){
				return simple[0] + "-" + simple[1];
			}
		}
		return "";
	}
	
	/**
	 * Null-safe equality, so a null section compares without throwing.
	 */
	private boolean isTheSame(String previousSection, String newSection) {
		return previousSection == null ? newSection == null : previousSection
				.equals(newSection);
	}

	/**
	 * Walks the rows once, storing each new section string and closing the previous section's
	 * count when a new one starts. Trace for sections S1, S1, S2: at row 0, S1 is stored with
	 * count 1. At row 2, S2 starts, mCounts[0] becomes 3-1=2 and the running count resets to 1.
	 * The last-row check then sets mCounts[1]=1. mSectionCounts must equal the number of changes,
	 * or the array writes go out of range.
	 */
	private void fillSections() {
		mSections = new String[mSectionCounts];
		mCounts = new int[mSectionCounts];
		int count = mSectionData.size();
		int sectionIndex = 0;
		int sectionCounts = 0;
		String previousSection = null;
		for(int i=0;i<count;i++){
			sectionCounts++;
			String currentSection = mSectionData.get(i).section;
			if(!isTheSame(previousSection, currentSection)){
				mSections[sectionIndex] = currentSection;
				previousSection = currentSection;
				if(sectionIndex == 0){
					mCounts[0] = 1;
				}else if(sectionIndex != 0){
					mCounts[sectionIndex - 1] = sectionCounts - 1;
				}
				// At row 0 the running count is already 1 for its own section, so the reset is
				// needed only on later rows.
				if(i > 0){
					sectionCounts = 1;
				}
				sectionIndex++;
			}
			// The final section has no later change to close it, so its count is taken from the
			// running total here. With no rows this never runs and both arrays stay empty.
			if(i == count-1){
				mCounts[sectionIndex - 1] = sectionCounts;
			}
		}
	}

	/**
	 * Counts the changes between consecutive section strings so that fillSections can size its
	 * arrays, then fills them.
	 */
	private synchronized void updateTotalCount() {
		String currentSection = null;
		mSectionCounts = 0;
		int count = mSectionData.size();
		for (int i = 0; i < count; i++) {
			CashSectionListItem item = mSectionData.get(i);
			if (!isTheSame(currentSection, item.section)) {
				mSectionCounts++;
				currentSection = item.section;
			}
		}
		fillSections();
	}

	public synchronized String getSectionName(int position) {
		return null;
	}

	/**
	 * Identity mapping used by getItem; a subclass can override it to map list positions to data
	 * positions.
	 */
	protected Integer getLinkedPosition(int position) {
		return position;
	}

	protected synchronized void replaceSectionViewsInMaps(String section,
			View theView) {
		// A view re-registered under another section leaves its entry under the old one.
		if (currentViewSections.containsValue(theView)) {
			// Removing through the values view deletes one entry whose value is theView, so that
			// entry's old section key is dropped before the view is put under the new key.
			currentViewSections.values().remove(theView);
		}
		currentViewSections.put(section, theView);
	}

	public int getRealPosition(int pos) {
		return pos - 1;
	}

	public synchronized View getTransparentSectionView() {
		if (this.transparentSectionView == null) {

		}
		return this.transparentSectionView;
	}

	protected void sectionClicked(String section) {
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener linkedListener) {
		this.linkedListener = linkedListener;
	}

	@Override
	public int getPinnedHeaderState(int position) {
        // Returns 0 when there is no data or the position is negative, 2 when the position is the
        // last row of its section, and 1 otherwise. For sections starting at 0 and 2, position 1
        // returns 2 because the next section starts at 2.
        int realPosition = position;
        if (mIndexer == null || realPosition < 0) {
            return 0;
        }
        final int section = getSectionForPosition(realPosition);
        final int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& realPosition == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
        int realPosition = position;
        int section = getSectionForPosition(realPosition);
		// A section other than -1 means mIndexer is set, since getSectionForPosition returns -1
		// without it.
		if (section != -1) {
			String secStr = (String) mIndexer.getSections()[section];
			// Splits the summary into month, order count, cancelled count and discount total.
			String[] str = secStr.split(":");
		
			if(str.length >= 4){
				String ordersum = mContext.getString(R.string.history_header_order_count, str[1]);
				// The offsets passed to Utils.setSpanStringSize are the count's length plus a
				// fixed 1 or 2, so they depend on where each format string places its number.
				SpannableString ordersumspan = Utils.setSpanStringSize(mContext, ordersum, 14, 1, str[1].length() + 1);
				String failedsum = mContext.getString(R.string.history_header_cancel_count, str[2]);
				SpannableString failedsumspan = Utils.setSpanStringSize(mContext, failedsum, 14, 2, str[2].length() + 2);
				String returnsum = mContext.getString(R.string.history_header_discount, str[3]);
				SpannableString returnsumspan = Utils.setSpanStringSize(mContext, returnsum, 14, 1, str[3].length() + 1);
				TextView totalcountView = (TextView) header
						.findViewById(R.id.hostory_total_count);
				TextView totalfailedView = (TextView) header.findViewById(R.id.history_cancel_count);
				TextView totalDateView = (TextView) header.findViewById(R.id.history_month);
				TextView totalreturnView = (TextView) header.findViewById(R.id.history_total_money);
				totalDateView.setText(str[0]);
				totalcountView.setText(ordersumspan);
				totalfailedView.setText(failedsumspan);
				totalreturnView.setText(returnsumspan);
			}
		}
	}

	@Override
	public Object[] getSections() {
		// Returns one empty section before any data is set, so callers never receive a null array.
		return mIndexer == null ? new String[] { "" } : mIndexer.getSections();
	}

	@Override
	public int getPositionForSection(int section) {
		return mIndexer == null ? -1 : mIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Refreshes the floating header for the first visible row while scrolling; this happens
		// only if the adapter is registered as the list's scroll listener.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public int getCount() {
		return mSectionData.size();
	}

	@Override
	public Object getItem(int position) {
		int linkedItemPosition = getLinkedPosition(position);
		return mSectionData.get(linkedItemPosition);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CashSectionListItem item = mSectionData.get(position);
		OrderListItemViewCache viewCache;
		// A new row is inflated and its view lookups are cached in the tag; a recycled row reuses
		// the cached lookups.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.history_order_list_item, null);
			viewCache = new OrderListItemViewCache(convertView);
			convertView.setTag(viewCache);
		}else{
			viewCache = (OrderListItemViewCache)convertView.getTag();
		}
		Order order = item.item;
		if(order != null){
			ReturnMoney returnMoney = DataHelper.getReturnObjectById(String.valueOf(order.getOrder_id()));
			    // A cancelled order hides the price area and shows only the cancel label.
			    if(order.getActions() == OrderConstant.actions_canceld){
			    	viewCache.priceContainer.setVisibility(View.GONE);
			    	viewCache.cancel.setVisibility(View.VISIBLE);
			    }else{
			    	viewCache.priceContainer.setVisibility(View.VISIBLE);
			    	viewCache.cancel.setVisibility(View.GONE);
					// A missing ReturnMoney counts as a discount of 0; a negative discount shows
					// the text with 0 and no resized span.
					int discount = returnMoney == null ? 0 : returnMoney.getCargor_discount();
					if (discount > -1) {
						String rtStr = mContext.getString(R.string.history_item_discount, String.valueOf(discount));
						SpannableString spStr = Utils.setSpanStringSize(mContext, rtStr, 16, 4, String.valueOf(discount).length() +4);
						viewCache.didiPay.setText(spStr);
					} else {
						viewCache.didiPay.setText(mContext.getString(R.string.history_item_discount, "0"));
					}
					// A negative price is shown as 0, without the size span.
					int price = item.item.getPrice();
					if (price > -1) {
						String rtStr = mContext.getString(R.string.history_item_price, String.valueOf(price));
						SpannableString spStr = Utils.setSpanStringSize(mContext, rtStr, 16, 2, String.valueOf(price).length() +2);
						viewCache.orderPrice.setText(spStr);
					} else {
						viewCache.orderPrice.setText(mContext.getString(R.string.history_item_price, "0"));
			    	}
			    }
				// The circle name is added only when present; otherwise the county is shown alone.
				if(item.item.getS_circle() != null){
					viewCache.sourceAddr.setText(item.item.getS_county() + item.item.getS_circle());
				}else{
					viewCache.sourceAddr.setText(item.item.getS_county());
				}
				if(item.item.getR_circle() != null){
					viewCache.TargetAddr.setText(item.item.getR_county() + item.item.getR_circle());
				}else{
					viewCache.TargetAddr.setText(item.item.getR_county());
				}
				viewCache.TargetDate.setText(Utils.getDateString(item.item.getLaunch_time()) +" 发货");
				viewCache.feedback.setText(Utils.getFeedbackString(mContext, item.item.getRating()));
				// Each row repeats its month summary in its own header, using the same fields and
				// span offsets as configurePinnedHeader.
				String[] strSec = item.section.split(":");
				if(strSec.length == 4){
					String ordersum = mContext.getString(R.string.history_header_order_count, strSec[1]);
					SpannableString ordersumspan = Utils.setSpanStringSize(mContext, ordersum, 14, 1, strSec[1].length() + 1);
					String failedsum = mContext.getString(R.string.history_header_cancel_count, strSec[2]);
					SpannableString failedsumspan = Utils.setSpanStringSize(mContext, failedsum, 14, 2, strSec[2].length() + 2);
					String returnsum = mContext.getString(R.string.history_header_discount, strSec[3]);
					SpannableString returnsumspan = Utils.setSpanStringSize(mContext, returnsum, 14, 1, strSec[3].length() + 1);
					viewCache.totalDateView.setText(strSec[0]);
					viewCache.totalcountView.setText(ordersumspan);
					viewCache.totalfailedView.setText(failedsumspan);
					viewCache.totalreturnView.setText(returnsumspan);
				}
				// The in-row header is visible only on the first row of its section, and is hidden
				// again when the view is recycled for a later row.
				int section = getSectionForPosition(position);
				if(getPositionForSection(section) == position){
					viewCache.totalView.setVisibility(View.VISIBLE);
				}else{
					viewCache.totalView.setVisibility(View.GONE);
				}
		}
		return convertView;
	}
	
	/**
	 * Holds a row's view lookups, made once per inflated row and reused through the view tag.
	 */
	class OrderListItemViewCache{
		public TextView totalcountView;
		public TextView totalfailedView;
		public TextView totalDateView;
		public TextView totalreturnView;
		public View totalView;
		public TextView feedback;
		public TextView cancel;
		public View priceContainer;
		public TextView orderPrice;
		public TextView didiPay;
		public TextView sourceAddr;
		public TextView TargetAddr;
		public TextView TargetDate;
		public OrderListItemViewCache(View view){
			totalcountView = (TextView) view
					.findViewById(R.id.hostory_total_count);
			totalfailedView = (TextView) view.findViewById(R.id.history_cancel_count);
			totalDateView = (TextView) view.findViewById(R.id.history_month);
			totalreturnView = (TextView) view.findViewById(R.id.history_total_money);
			totalView = view.findViewById(R.id.total);
			feedback = (TextView)view.findViewById(R.id.order_feedback);
			cancel = (TextView)view.findViewById(R.id.order_cancel);
			priceContainer = view.findViewById(R.id.order_price_container);
			orderPrice = (TextView)view.findViewById(R.id.order_price);
			didiPay = (TextView)view.findViewById(R.id.order_didi_pay);
			sourceAddr = (TextView)view.findViewById(R.id.order_soure_addr);
			TargetAddr = (TextView)view.findViewById(R.id.order_target_addr);
			TargetDate = (TextView)view.findViewById(R.id.order_target_date);
		}
	}
}

/*
 * Feeds a ViewPager: setList swaps in the drawable ids and tells the pager to recount, and each
 * page is an ImageView built when the pager asks for it and removed when the pager drops it.
 */
package yeh.webcatcherandpdfviewer.tw;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedList;

/**
 * One ImageView page for each drawable id of the help pictures.
 */
public class ManualAdapter extends PagerAdapter {

	private Context context;
	private LinkedList<Integer> list = new LinkedList<Integer>();
	
	public ManualAdapter(Context context) {
		this.context = context;
	}
	
	public void setList(LinkedList<Integer> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key that instantiateItem returns is the view itself, so identity matches a page to
		// its key.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setImageResource(list.get(position));
		container.addView(image);
		return image;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

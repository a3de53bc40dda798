/*
 * Shows the user manual as swipeable images in a ViewPager, with a caption below them. The caption
 * is manualString[currentPage], and currentPage changes only in onPageSelected. Swipes and both
 * buttons therefore keep caption and image in step, since the buttons only ask the pager for
 * another page. The twelve captions match the twelve images in path index by index.
 */
package yeh.webcatcherandpdfviewer.tw;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.LinkedList;

public class Manual extends Fragment {

	private Button btn_manualnext, btn_manualprev;
	private ViewPager vp_manual;
	
	private TextView tv_manual;
	private int[] manualString = {R.string.s000, R.string.s001, R.string.s002, R.string.s003, 
							R.string.s004, R.string.s005, R.string.s006, R.string.s007, R.string.s008, 
							R.string.s009, R.string.s010, R.string.s011};
	
	private int currentPage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.manual, container, false);
		
		vp_manual = (ViewPager) view.findViewById(R.id.vp_manual);
		btn_manualnext = (Button) view.findViewById(R.id.btn_manualnext);
		btn_manualprev = (Button) view.findViewById(R.id.btn_manualprev);
		tv_manual = (TextView) view.findViewById(R.id.tv_manual);
		tv_manual.setText(getString(manualString[currentPage]));
		tv_manual.setAutoLinkMask(Linkify.WEB_URLS);
		
		// Each image's index must match its caption's index in manualString, because both are read
		// with the same page number.
		LinkedList<Integer> path = new LinkedList<Integer>();
		path.add(R.drawable.s001);
		path.add(R.drawable.s001);
		path.add(R.drawable.s002);
		path.add(R.drawable.s003);
		path.add(R.drawable.s004);
		path.add(R.drawable.s005);
		path.add(R.drawable.s006);
		path.add(R.drawable.s007);
		path.add(R.drawable.s008);
		path.add(R.drawable.s009);
		path.add(R.drawable.s010);
		path.add(R.drawable.loading);
		
		// With the twelve images above, pageMax is 12.
		final int pageMax = path.size();
		
		ManualAdapter adapter = new ManualAdapter(getActivity().getApplicationContext());
		adapter.setList(path);
		vp_manual.setAdapter(adapter);
		vp_manual.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				Log.i("Webcatcher", "Page Change:"+index);
				currentPage = index;
				tv_manual.setText(getString(manualString[currentPage]));
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}	
		});
		
		btn_manualnext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves forward and wraps by pageMax, for example page 11 goes to 0.
				vp_manual.setCurrentItem((currentPage + 1) % pageMax);
			}
		});
		
		btn_manualprev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the first page, currentPage is set to pageMax, so the pager goes to 12 - 1 =
				// 11, the last page; on any other page it goes back one.
				if (currentPage - 1 < 0) currentPage = pageMax;
				vp_manual.setCurrentItem(currentPage - 1);
			}
		});
		
		return view;
	}

}

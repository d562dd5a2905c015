/*
 * Gives a ViewPager an endless loop of image pages. getCount reports Integer.MAX_VALUE pages, and
 * instantiateItem maps each position back onto the resource list with a modulo. The list set by
 * setData is shared by getCount, getDataRealSize and instantiateItem; getDataRealSize returns its
 * true length.
 */
package cn.draritro.tools.view.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 带有循环播放功能的ViewPager的适配器
 *
 */
public class LooperPagerAdapter extends PagerAdapter {
	private List<Integer> mPics = null;

	public LooperPagerAdapter() {
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// 空列表时不可循环，否则 instantiateItem 中取模会除以零
		return mPics != null && !mPics.isEmpty() ? Integer.MAX_VALUE : 0;
	}
	
	/**
	 * 获取真实数据大小。
	 */
	public int getDataRealSize(){
		return mPics != null ? mPics.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		//处理逐渐增大的position
		position = position % mPics.size();
		// With 3 pictures, position 7 has become index 1 here, so pages repeat every 3 positions;
		// each call adds a new ImageView that destroyItem later removes.
		ImageView iv = new ImageView(container.getContext());
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageResource(mPics.get(position));
		container.addView(iv);
		return iv;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the ImageView itself, because instantiateItem returns the view it adds.
		return view == object;
	}
	
	/**
	 * 设置图片数据
	 */
	public void setData(List<Integer> list){
		this.mPics = list;
	}

}

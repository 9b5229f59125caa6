/*
 * Gives each ViewPager tab its own stack of fragments and shows the top of each stack. Pushing
 * detaches the current top and adds the new fragment. Popping removes the top and reattaches the
 * fragment beneath it. getItemId changes with stack depth, and that id goes into each fragment's
 * tag. getItemPosition returns POSITION_NONE, so notifyDataSetChanged makes the pager instantiate
 * pages again under the new tags. mCurrentTransaction is shared by instantiateItem, push and pop.
 * It is begun lazily and committed in finishUpdate, fragmentUpdate or BackfragmentUpdate.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/*
 * 适配器
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Stack<Fragment>> mList;
	private FragmentManager mFragmentManager;
	private List<String> mKey; 
	private FragmentTransaction mCurrentTransaction;// 当前事务

	public TabFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		mFragmentManager = fm;
		mList = new ArrayList<Stack<Fragment>>();
		mKey = new ArrayList<String>();
	}

	public TabFragmentPagerAdapter(FragmentManager fm, Fragment... fragments) {
		super(fm);
		mFragmentManager = fm;
		mList = new ArrayList<Stack<Fragment>>();
		mKey = new ArrayList<String>();
		for (Fragment fm2 : fragments) {
			Stack<Fragment> stack = new Stack<Fragment>();
			stack.push(fm2);
			mList.add(stack);
		}
	}

	public void addFragment(String name, Fragment fragment) {
		Stack<Fragment> stack = new Stack<Fragment>();
		stack.push(fragment);
		mList.add(stack);
		mKey.add(name);
	}

	@Override
	public Fragment getItem(int position) {
		return mList.get(position).lastElement();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	// support-v4 r7 names the fragments by position: name them by getItemId, so a pushed fragment gets its own tag
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mCurrentTransaction == null) {
			mCurrentTransaction = mFragmentManager.beginTransaction();
		}
		// Trace for tab 0: depth 1 gives id 1; a push detaches fragment A (tag id 1), and the new
		// top gets id 2 and is added; a pop removes it, depth returns to 1, and findFragmentByTag
		// finds A again and attaches it.
		String name = "android:switcher:" + container.getId() + ":" + getItemId(position);
		Fragment fragment = mFragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			mCurrentTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			mCurrentTransaction.add(container.getId(), fragment, name);
		}
		return fragment;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		// The base class commits its own pending work first, then this class's transaction is
		// committed and run at once.
		super.finishUpdate(container);
		if (mCurrentTransaction != null) {
			mCurrentTransaction.commitAllowingStateLoss();
			mCurrentTransaction = null;
			mFragmentManager.executePendingTransactions();
		}
	}

	// 实现类似于Fragment的入栈，出栈方法
	public void pushFragmentWithIndex(int item, Fragment fragment) {
		if (mCurrentTransaction == null) {
			mCurrentTransaction = mFragmentManager.beginTransaction();// 构造事务
		}
		// Detaching keeps the old top in the manager with its state but drops its view, so a later
		// pop can reattach it.
		Fragment frag = getItem(item); 
		mCurrentTransaction.detach(frag);
		mList.get(item).push(fragment);
		fragmentUpdate();// 更新
	}

	// 实现类似于Fragment入栈,出栈方法
	public Fragment popFragmentWithIndex(int item) {
		Fragment fragment = null;
		// The bottom fragment of a tab is never popped; in that case nothing is committed and null
		// is returned.
		if (mList.get(item).size() > 1) {
			if (mCurrentTransaction == null) {
				mCurrentTransaction = mFragmentManager.beginTransaction();// 构造事务
			}
			Fragment frag = getItem(item);
			mCurrentTransaction.remove(frag);
			fragment = mList.get(item).pop();
			BackfragmentUpdate();// 更新
		}
		return fragment;
	}

	public String GetFragmentName(int frag) {
		try {
			Fragment ffragment = getItem(frag);
			if (ffragment != null) {
				return ffragment.getClass().getName();
			}
		} catch (Exception ex) {
			// An out-of-range index throws from the list and ends here, so the method returns "".
			Log.i("GetFragmentName", "========================ex" + ex.toString());
		}
		return "";
	}

	// 更新
	public void fragmentUpdate() {
		if (mCurrentTransaction != null) {
			// commitAllowingStateLoss does not throw after the host has saved its state, but that
			// change may be lost on restore.
			mCurrentTransaction.commitAllowingStateLoss();
			mCurrentTransaction = null;
			// 立即执行挂起的事务
			mFragmentManager.executePendingTransactions();
			notifyDataSetChanged();
		}
	}

	// 更新
	public void BackfragmentUpdate() {;
		if (mCurrentTransaction != null) {
			mCurrentTransaction.commitAllowingStateLoss();
			mCurrentTransaction = null;
			// 立即执行挂起的事务
			mFragmentManager.executePendingTransactions();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Counts tabs, not fragments across all stacks.
		return mList.size();
	}

	// 返回POSITION_NONE，使页面在数据变化时重建
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public long getItemId(int position) {
		// Tab 1 at depth 2 gets 2 + 111 = 113.
		return mList.get(position).size() + position * 111;//栈深度变化时生成新的ID
	}
}

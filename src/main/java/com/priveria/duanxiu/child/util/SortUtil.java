/*
 * Sorts a list in place by the pinyin of each element's toString, ignoring case, with ties broken
 * by a Chinese-locale Collator on the original text. QuickSort.sort posts the work to a static
 * Handler bound to the looper of the thread that loaded this class, then signals the listener when
 * done.
 */
package com.priveria.duanxiu.child.util;

import android.content.Context;
import android.os.Handler;

import java.text.Collator;
import java.util.List;
import java.util.Locale;

public class SortUtil {

	private static Handler mHanlder = new Handler();

	public static interface OnSortFinishListener {
		public void onSortFinished();
	}

	private static int compareToHanziTo(String hanzi1, String hanzi2) {
		return Collator.getInstance(Locale.CHINESE).compare(hanzi1, hanzi2);
	}

	private static int compareTo(Context ct, String hanzi1, String hanzi2) {
		String pinyin1;
		String pinyin2;

		pinyin1 = Pinyin.getPinYin(ct, hanzi1);
		pinyin2 = Pinyin.getPinYin(ct, hanzi2);

		int result = pinyin1.compareToIgnoreCase(pinyin2);
		if (result == 0) {
			result = compareToHanziTo(hanzi1, hanzi2);
		}
		return result;

	}

	public static class QuickSort {
		/**
		 * A null or empty list reports completion synchronously, before returning. Otherwise the
		 * sort and the callback run later from the Handler queue.
		 */
		public static <T> void sort(final Context ct, final List<T> list, final OnSortFinishListener listener) {
			if (list == null || list.size() <= 0) {
				if (listener != null)
					listener.onSortFinished();
				return;
			}
			mHanlder.post(new Runnable() {
				@Override
				public void run() {
					quickSort(ct, list, 0, list.size() - 1);
					if (listener != null)
						listener.onSortFinished();
				}
			});
		}

		private static <T> void quickSort(Context ct, List<T> list, int low, int high) {
			if (low < high) {
				int middle = getMiddle(ct, list, low, high);
				quickSort(ct, list, low, middle - 1);
				quickSort(ct, list, middle + 1, high);
			}
		}

		/**
		 * Partitions around the first element by filling holes from both ends. Elements equal to
		 * the pivot stay on their side, and the returned index is the pivot's final place.
		 */
		private static <T> int getMiddle(Context ct, List<T> list, int low, int high) {
			T tmp = list.get(low);
			while (low < high) {
				while (low < high && (compareTo(ct, list.get(high).toString(), tmp.toString()) >= 0)) {
					high--;
				}
				list.set(low, list.get(high));
				while (low < high && (compareTo(ct, list.get(low).toString(), tmp.toString()) <= 0)) {
					low++;
				}
				list.set(high, list.get(low));
			}
			list.set(low, tmp);
			return low;
		}
	}

}

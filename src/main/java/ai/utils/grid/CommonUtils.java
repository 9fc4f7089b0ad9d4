/*
 * Small helpers for jagged Object grids and integer row sets: the widest row, a row length with a
 * bounds check, and the split of a set into runs of consecutive values.
 */
package ai.utils.grid;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CommonUtils {
	
	/**
	 * Returns the length of the longest row; an empty outer array returns Integer.MIN_VALUE.
	 */
	public static int getMaxcol(Object[][] datas) {
		
		int max = Integer.MIN_VALUE;
		for(Object[] os : datas) {
			
			if(os.length > max) {
				max = os.length;
			}
		}
		
		return max;
	}
	
	/**
	 * get sets by one set
	 * @param sets
	 * @return
	 */
	public static List<Set<Integer>> getSets(Set<Integer> sets) {
		
		List<Set<Integer>> mysets = new ArrayList<Set<Integer>>();
		
		Iterator<Integer> iterator = sets.iterator();
		int row = 0;
		int prerow = -1;
		
		Set<Integer> tset = new HashSet<>();
		while(iterator.hasNext()) {
			
			row = iterator.next();
			
			if(prerow == -1) {
				
				tset.add(row);
			}
			else {
				// A gap breaks the run: iteration order 1,2,4,5,6 closes {1,2} and starts {4,5,6}.
				// Runs form only where the iterator yields ascending neighbours.
				if(row - prerow != 1) {
					
					mysets.add(tset);
					tset = new HashSet<>();
					tset.add(row);
				}
				else {
					
					tset.add(row);
				}
			}
			
			prerow = row;
		}
		
		// The last run is added after the loop, so an empty set yields a list with one empty set.
		mysets.add(tset);
		
		return mysets;
	}
	
	/**
	 * get the actual row length
	 * @param arr
	 * @param row
	 * @return
	 */
	public static int getRowLen(Object[][] arr, int row) {
		
		// Out-of-range rows report -1 instead of throwing.
		if(row < 0 || row >= arr.length) {
			
			return -1;
		}
		
		int len = arr[row].length;
		
		return len;
	}
	
	
	public static void main(String[] args) {
		
		Set<Integer> sets = new HashSet<>();
		sets.add(1);
		sets.add(2);
		sets.add(4);
		sets.add(5);
		sets.add(6);
		
		getSets(sets);
	}
}

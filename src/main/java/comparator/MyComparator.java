/*
 * Orders CFolder objects by name ignoring case; DbAdapter uses it to sort its folder lists
 * alphabetically.
 */
package comparator;

import folders.CFolder;

import java.util.Comparator;

public class MyComparator {

	public  static class AlphabeticalSort implements Comparator<CFolder>{
		
		@Override
		public int compare(CFolder folder1, CFolder folder2){
			
			return  folder1.getName().toLowerCase().compareTo(folder2.getName().toLowerCase());
		}
	}
}

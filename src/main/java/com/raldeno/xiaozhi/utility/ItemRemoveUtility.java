/*
 * Works out which page of a paged list held a removed item, keeps only the items on the full pages
 * before it, and reports that page shifted by the start page.
 */
package com.raldeno.xiaozhi.utility;

import java.util.ArrayList;

public class ItemRemoveUtility {
	public static <T> ItemRemove<T> DeleteItem(
			ArrayList<T> listBean,
			int position,
			int pageSize,
			int satartPage){
		int positionReal=position+1;
		
		int pageDelete;
		// This is ceiling division: with position 12 and pageSize 10, positionReal is 13 and the
		// page is 2, so items 0–9 are kept. A pageSize of 0 throws.
		if(positionReal % pageSize == 0){
			pageDelete=positionReal / pageSize;
		}else{
			pageDelete=(positionReal / pageSize) + 1;
		}
		int saveLength=pageSize * (pageDelete-1); 
		
		ArrayList<T> listNow=new ArrayList<T>();
		for(int i=0;i<saveLength;i++){
			listNow.add(listBean.get(i));
		}
		ItemRemove<T> item=new ItemRemove<T>();
		item.setPage(pageDelete-1+satartPage);
		item.setListSave(listNow);
		 
		return item;
	}
}

/*
 * Groups callbacks by query so that several waiters on one query can be handed back together as
 * one list. Both add and remove hold the same lock on the shared map.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiQueryController<Query, Callback> {

	HashMap<Query, ArrayList<Callback>> data = new HashMap<>();

	Object locker = new Object();

	public void add(Query query, Callback callback) {
		synchronized (locker) {
			ArrayList<Callback> callbacks = data.get(query);
			if (callbacks != null) {
				callbacks.add(callback);
			} else {
				ArrayList<Callback> arrayList = new ArrayList<Callback>();
				arrayList.add(callback);
				data.put(query, arrayList);
			}
		}
	}

	public List<Callback> remove(Query query) {
		
		synchronized (locker) {
			// Returns null when no callback was ever added for this query.
			return this.data.remove(query);		
		}
	}

}

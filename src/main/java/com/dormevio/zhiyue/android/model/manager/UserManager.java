/*
 * Holds the user from api.userMe and the vendor list, each behind its own read-write lock. Each is
 * fetched from ZhiyueApi or handed in through the ifNullThenSet methods. queryVendors also
 * refreshes the user and takes the user lock while it holds the vendor lock.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.model.meta.VoVendor;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

/**
 * 用户数据Manager
 * 
 */
public class UserManager {

	/**
	 * Separate locks let user and vendor access proceed independently. The only nesting is
	 * vendorLocker then userLocker, in queryVendors, and no method here takes them in the reverse
	 * order.
	 */
	ReentrantReadWriteLock userLocker = new ReentrantReadWriteLock();

	ReentrantReadWriteLock vendorLocker = new ReentrantReadWriteLock();

	/** 用户数据 */
	User user;

	/** 站点数据 */
	Vendors vendors;

	final ZhiyueApi api;

	public UserManager(ZhiyueApi api) {
		this.api = api;
	}

	public User queryUser(ExcuteType excuteType) throws HttpException, DataParserException, NetworkUnusableException,
			IOException {
		try {
			userLocker.writeLock().lock();
			VoUserMe voUserMeBean = api.userMe(excuteType);
			// A null response keeps the previous user, so the result can be stale or null.
			if (voUserMeBean != null) {
				user = new User(voUserMeBean);
			}
			return user;
		} finally {
			userLocker.writeLock().unlock();
		}
	}

	/**
	 * Takes the given user only if none is set, so it never overwrites a fetched one.
	 */
	public void ifNullThenSetUser(User user) {
		try {
			userLocker.writeLock().lock();
			if (this.user == null) {
				Log.d("UserManager", "ifNullThenSetUser = " + user);
				this.user = user;
			}
		} finally {
			userLocker.writeLock().unlock();
		}
	}

	public void ifNullThenSetVendors(Vendors vendors) {
		try {
			vendorLocker.writeLock().lock();
			if (this.vendors == null) {
				Log.d("UserManager", "ifNullThenSetVendors = " + vendors);
				this.vendors = vendors;
			}
		} finally {
			vendorLocker.writeLock().unlock();
		}
	}

	public User getUser() {
		try {
			userLocker.readLock().lock();
			return user;
		} finally {
			userLocker.readLock().unlock();
		}
	}

	public Vendors getVendors() {
		try {
			vendorLocker.readLock().lock();
			return vendors;
		} finally {
			vendorLocker.readLock().unlock();
		}
	}

	/**
	 * 服务器获取站点数据
	 * 
	 * @return
	 * @throws HttpException
	 * @throws NetworkUnusableException
	 * @throws DataParserException
	 * @throws IOException
	 */
	public Vendors queryVendors(ExcuteType excuteType) throws HttpException, DataParserException,
			NetworkUnusableException, IOException {
		try {
			vendorLocker.writeLock().lock();
			List<VoVendor> voVendorBeanList = api.getVendors(excuteType);
			// Runs after the vendor fetch and before vendors is replaced. If it throws, the
			// fetched vendor list is discarded.
			queryUser(excuteType);
			// As in queryUser, a null list keeps the previous vendors.
			if (voVendorBeanList != null) {
				vendors = new Vendors(voVendorBeanList);
			}
			return vendors;
		} finally {
			vendorLocker.writeLock().unlock();
		}
	}

}

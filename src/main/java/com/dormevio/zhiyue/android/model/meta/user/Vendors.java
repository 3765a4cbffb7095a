package com.dormevio.zhiyue.android.model.meta.user;

import com.dormevio.zhiyue.android.api.model.meta.VoVendor;

import java.util.ArrayList;
import java.util.List;

/**
 * The vendors the user can bind to.
 */
public class Vendors {

	final List<Vender> venders;

	public Vendors(List<VoVendor> vendors) {
		venders = new ArrayList<Vender>(vendors.size());
		for (VoVendor vo : vendors)
			venders.add(new Vender(vo));
	}

	public boolean hasBinded() {
		for (Vender vender : venders) {
			if (vender.isBinded())
				return true;
		}
		return false;
	}

	public Vender getVendor(String id) {
		for (Vender vender : venders) {
			// Calls id.equals, so a null id throws NullPointerException rather than matching.
			if (id.equals(vender.getId()))
				return vender;
		}
		// Null when no vendor has the id.
		return null;
	}

	/** The ids of the bound vendors, each followed by a comma, e.g. "11,12,". */
	public String getTarget() {
		// Stays an empty string when no vendor is bound.
		StringBuilder target = new StringBuilder();
		for (Vender vender : venders) {
			if (vender.isBinded())
				target.append(vender.getId()).append(',');
		}
		return target.toString();
	}

}

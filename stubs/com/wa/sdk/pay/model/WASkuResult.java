// Stand-in for the WA SDK's inventory result.
package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

import java.util.List;

public class WASkuResult extends WAResult {
	private final List<String> skuList;

	public WASkuResult(List<String> skuList) {
		super(200, "inventory");
		this.skuList = skuList;
	}

	public List<String> getSkuList() {
		return skuList;
	}
}

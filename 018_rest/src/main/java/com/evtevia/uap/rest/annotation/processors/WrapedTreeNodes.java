/*
 * Holds the tree nodes of a tree answer so that they are serialized under an "items" key.
 */
package com.evtevia.uap.rest.annotation.processors;

import com.evtevia.uap.rest.support.TreeNode;

import java.util.List;

/**
 * 用于树请求返回值的封装类
 */
class WrapedTreeNodes {

	private List<TreeNode> items;

	public WrapedTreeNodes(List<TreeNode> treeNodes) {
		this.items = treeNodes;
	}

	public List<TreeNode> getItems() {
		return items;
	}
}

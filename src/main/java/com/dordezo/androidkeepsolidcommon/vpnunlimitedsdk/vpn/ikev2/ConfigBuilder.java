/*
 * Builds text in a nested key=value block format from dotted keys. Each segment of a key except
 * the last names a nested block, which is created on first use. LinkedHashMap keeps insertion
 * order, and a repeated key replaces its value in its first position. build writes each block's
 * values before its child blocks.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

class ConfigBuilder {

	private final Node root = new Node();

	private class Node {
		LinkedHashMap<String, String> values = new LinkedHashMap<>();
		LinkedHashMap<String, Node> children = new LinkedHashMap<>();
	}

	private Node findOrCreateNode(final String[] path) {
		Node parent = root;
		for (String p : path) {
			Node node = parent.children.get(p);
			if (node == null) {
				node = new Node();
				parent.children.put(p, node);
			}
			parent = node;
		}
		return parent;
	}

	private String escape(final String str) {
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again: a"b\ becomes a\"b\\.
		return str
				.replace("\\", "\\\\")
				.replace("\"", "\\\"");
	}

	private void writeNode(final Node node, final StringBuilder sb) {
		for (Map.Entry<String, String> entry : node.values.entrySet()) {
			sb.append(entry.getKey()).append('=');
			// A null value writes "key=" with nothing after it.
			if (entry.getValue() != null) {
				sb.append("\"").append(escape(entry.getValue())).append("\"");
			}
			sb.append('\n');
		}
		for (Map.Entry<String, Node> entry : node.children.entrySet()) {
			sb.append(entry.getKey()).append(" {\n");
			writeNode(entry.getValue(), sb);
			sb.append("}\n");
		}
	}

	public ConfigBuilder putBoolean(final String key, final Boolean value) {
		return putValue(key, value == null ? null : (value ? "1" : "0"));
	}

	public ConfigBuilder putInteger(final String key, final Integer value) {
		return putValue(key, value == null ? null : value.toString());
	}

	public ConfigBuilder putValue(final String key, final String value) {
		final Pattern pattern = Pattern.compile("[^#{}=\"\\n\\t ]+");
		// Keys that are null, empty, or hold #, braces, =, a quote, a newline, a tab or a space
		// are dropped without error. For example, "a.b.c" stores c inside block b inside block a.
		if (key != null && pattern.matcher(key).matches()) {
			final String[] parsed = key.split("\\.");
			findOrCreateNode(Arrays.copyOfRange(parsed, 0, parsed.length - 1))
					.values.put(parsed[parsed.length - 1], value);
		}
		return this;
	}

	public String build() {
		StringBuilder sb = new StringBuilder();
		writeNode(root, sb);
		return sb.toString();
	}

}

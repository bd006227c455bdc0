/*
 * Three mutable float components, x, y and z, all zero after construction.
 */
package com.norvano.touhei.legacy;

/**
 * 3要素のベクトルです。
 */
public class Vector3f {
	public float x;
	public float y;
	public float z;

	public Vector3f() {
	}
}

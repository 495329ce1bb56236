package me.midelix.battleroyalex.custommaps.utils;

/**
 * One pixel of a generated arena map: its x and y on the 128x128 canvas and its map color byte.
 * Saved as "x:y:color" under Maps.1 of maps.dat.
 */
public class Pixel {
	public int x;
	public int y;
	public byte color;

	public Pixel(int x, int y, byte color) {
		this.x = x;
		this.y = y;
		this.color = color;
	}
}

/*
 * Orders two arbitrary objects by returning an int from compare.
 */
package zalraro.qrcode;

abstract public interface Comparator
{
	abstract public int compare(Object o1, Object o2);
}

/*
 * Filled in place by sp_quote. The test compares exact boxed types, so big must be a Long, since
 * its expected value exceeds the int range, and doubled must be an Integer.
 */
package ar.com.quavivo.common.persistence;

/** Output bean of the procedure sp_quote: one property per OUT parameter and sp type. */
public class Quote {

	private Double total;
	private String label;
	private Long big;
	private Short small;
	private Float ratio;
	private Integer doubled;

	public Double getTotal() { return total; }
	public void setTotal(Double total) { this.total = total; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public Long getBig() { return big; }
	public void setBig(Long big) { this.big = big; }
	public Short getSmall() { return small; }
	public void setSmall(Short small) { this.small = small; }
	public Float getRatio() { return ratio; }
	public void setRatio(Float ratio) { this.ratio = ratio; }
	public Integer getDoubled() { return doubled; }
	public void setDoubled(Integer doubled) { this.doubled = doubled; }
}

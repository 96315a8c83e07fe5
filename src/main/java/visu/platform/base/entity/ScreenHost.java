/*
 * Hibernate entity for a host row of VISU_SCREENHOST, linked to its physical screen through the
 * SCREENID foreign key.
 */
package visu.platform.base.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A host of a physical screen. Owning side of PhysicalScreen.hosts. The id is assigned, like
 * PhysicalScreen's.
 */
@Entity
@Table(name = "VISU_SCREENHOST")
public class ScreenHost implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private PhysicalScreen screen;

	/**
	 * There is no generator: the caller must set a unique id of at most 50 characters before
	 * saving.
	 */
	@Id
	@Column(name = "ID", unique = true, nullable = false, length = 50)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Loaded lazily, so reading the screen outside an open session can fail; SCREENID is written
	 * from this side.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SCREENID")
	public PhysicalScreen getScreen() {
		return screen;
	}

	public void setScreen(PhysicalScreen screen) {
		this.screen = screen;
	}
}

package visu.platform.base.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * A screen of a control node. The controlNodeID key column is written by
 * ControlNode.screenDefinitions.
 */
@Entity
@Table(name = "VISU_COS_SCREENDEFINITION")
public class ScreenDefinition implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "uuid")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}

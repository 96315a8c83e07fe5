/*
 * Persists a terminal screen with an assigned string id, linked lazily to one PhysicalScreenType
 * through TYPEID. It holds two inverse collections, hosts and templates, which are owned by a
 * screen property on ScreenHost and TemplateProxy.
 */
package visu.platform.base.entity;

import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * <p>Description: 终端实体</p>
 *
 */
@Entity
@Table(name = "VISU_PHYSICALSCREEN")
public class PhysicalScreen implements Serializable {
	private String id;
	// 终端名称
    private String name;
    // 所属终端组
    private Set<ScreenHost> hosts = Sets.newHashSet();
    // 配置终端的模板
    private Set<TemplateProxy> templates = Sets.newHashSet();
    // 终端关联的物理终端类型
    private PhysicalScreenType physicalscreentype;

    /**
     * No generator is declared, so callers set the id, up to 50 characters, before saving.
     */
    @Id
	@Column(name = "ID", unique = true, nullable = false, length = 50)
    public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * mappedBy makes ScreenHost's screen property own the link. With no cascade declared, saving
     * or deleting a screen does not save or delete its hosts; the same holds for templates below.
     */
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "screen")
    public Set<ScreenHost> getHosts() {
        return hosts;
    }

    public void setHosts(Set<ScreenHost> hosts) {
        this.hosts = hosts;
    }
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "screen")
    public Set<TemplateProxy> getTemplates() {
        return templates;
    }
    public void setTemplates(Set<TemplateProxy> templates) {
        this.templates = templates;
    }

    /**
     * Lazy fetch loads the type on first access, which needs an open Hibernate session.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "TYPEID")
    public PhysicalScreenType getPhysicalscreentype() {
		return physicalscreentype;
	}

	public void setPhysicalscreentype(PhysicalScreenType physicalscreentype) {
		this.physicalscreentype = physicalscreentype;
	}
}

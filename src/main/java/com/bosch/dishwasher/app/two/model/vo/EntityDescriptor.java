package com.bosch.dishwasher.app.two.model.vo;

import com.bosch.dishwasher.app.two.model.enums.EntityType;

import java.util.Map;

/**
 * What the delivery service tells of one version of an entity. A shell descriptor, made from a
 * link alone, knows little more than the entity's type, its name and its self href.
 */
public class EntityDescriptor {

    public EntityType entityType;

    /** The id of the entity, the same for all its versions. */
    public String entityId;

    public String name;

    public String version;

    /** The href of this version, which is the id of the entity object that holds it. */
    public String selfHref;

    /** The links by name, e.g. "self", "latestVersion", "thumbnail". */
    public Map<String, LinkDescriptor> links;

    public boolean isShell;

    /**
     * @return the href of the named link, or null if there is none
     */
    public String getHref(String linkName) {
        LinkDescriptor link = links == null ? null : links.get(linkName);
        return link == null ? null : link.href;
    }
}

/*
 * Maps one data-source instance row linked to a ReveTemplate. It holds a list of VSDataSource
 * objects, stored in a LOB column as Hessian-encoded bytes. doAfter encodes the list into
 * instanceContent, and initDictionary decodes the bytes back into the list. Neither method does
 * any dictionary lookup, and the list and bytes match only after one of them has run.
 */
package visu.platform.base.entity;

import com.techstar.framework.core.instance.IAfterInstanced;
import com.techstar.framework.core.instance.IDictionaryManager;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

import visu.platform.revelation.bean.VSDataSource;
import visu.platform.support.HessianOperUtils;

@Entity
@Table(name = "VISU_VSDATASOURCEINSTANCE")
public class VSDataSourceInstance implements Serializable,IDictionaryManager,IAfterInstanced  {
    private static final long serialVersionUID = -4842621769326379837L;
    private String id;
    private String dataSourceId;
    private ReveTemplate reveTemplate;
   /**
    * Not a database column; its stored form is instanceContent.
    */
   private List<VSDataSource> instances;

    private transient byte[] instanceContent;


    @Id
    @GeneratedValue(generator = "system-uuid")
    @GenericGenerator(name = "system-uuid",strategy = "uuid")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Owning side of ReveTemplate.computeDataSources: setting this property is what writes the
     * TEMPLATEID key, and the template is loaded lazily.
     */
    @ManyToOne(
            fetch = FetchType.LAZY
    )
    @JoinColumn(
            name = "TEMPLATEID"
    )
    public ReveTemplate getReveTemplate() {
        return reveTemplate;
    }

    public void setReveTemplate(ReveTemplate reveTemplate) {
        this.reveTemplate = reveTemplate;
    }

    @Transient
    public List<VSDataSource> getInstances() {
        return instances;
    }

    public void setInstances(List<VSDataSource> instances) {
        this.instances = instances;
    }

    @Lob
    public byte[] getInstanceContent() {
        return instanceContent;
    }

    public void setInstanceContent(byte[] instanceContent) {
        this.instanceContent = instanceContent;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    @Override
    public void doAfter() {
        // A null list leaves the earlier bytes in place, while an empty list is still encoded.
        if(instances != null){
            setInstanceContent(HessianOperUtils.object2Binary(instances));
        }
    }

    @Override
    public void initDictionary() {
        // Null bytes leave instances unchanged, so it stays null on a new object.
        if(null != instanceContent)
        setInstances((List<VSDataSource>)HessianOperUtils.getObject(instanceContent));
    }
}

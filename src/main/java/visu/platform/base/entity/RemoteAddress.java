/*
 * Maps a named remote address row whose connection details, an IRemoteAddress object, are kept in
 * the database as an XML text column. initDictionary turns the stored XML back into the address
 * object. It also resolves the remote data source id into its dictionary name and code. doAfter
 * goes the other way, writing the address object out as XML. The object and the text are brought
 * in line only by these two methods, so changing one side alone leaves the other as it was.
 */
package visu.platform.base.entity;

import com.techstar.framework.components.dictionary.SysDicFactory;
import com.techstar.framework.core.instance.IAfterInstanced;
import com.techstar.framework.core.instance.IDictionaryManager;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang.StringUtils;
import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.GenericGenerator;

import visu.platform.support.XStreamUtils;

@Entity
@Table(name = "VISU_REMOTEADDRESS")
public class RemoteAddress implements Serializable,IDictionaryManager,IAfterInstanced {
    private static final long serialVersionUID = 163161119102069501L;
    private String id;
    private String name;
    private IRemoteAddress address;
    private transient String addressXml;
    /**
     * Inverse side keyed by ImportedPicture.remoteInfo, so a picture is linked only when that
     * property is set; new or changed pictures in the set are saved along with this address.
     */
    private Set<ImportedPicture> importedPictures = new HashSet(0);
    /**
     * Only the id is stored; the code and name below are filled from the dictionary cache by
     * initDictionary and stay null until it runs.
     */
    private String remoteDataSourceId;
    private String remoteDataSourceCode;
    private String remoteDataSourceName;
    @Id
    @GeneratedValue(generator = "system-uuid")
    @GenericGenerator(name = "system-uuid",strategy = "uuid")
    public String getId() {
        return id;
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
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "remoteInfo")
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    public Set<ImportedPicture> getImportedPictures() {
        return importedPictures;
    }

    public void setImportedPictures(Set<ImportedPicture> importedPictures) {
        this.importedPictures = importedPictures;
    }

    public String getRemoteDataSourceId() {
        return remoteDataSourceId;
    }

    public void setRemoteDataSourceId(String remoteDataSourceId) {
        this.remoteDataSourceId = remoteDataSourceId;
    }

    @Transient
    public String getRemoteDataSourceCode() {
        return remoteDataSourceCode;
    }

    public void setRemoteDataSourceCode(String remoteDataSourceCode) {
        this.remoteDataSourceCode = remoteDataSourceCode;
    }

    @Transient
    public String getRemoteDataSourceName() {
        return remoteDataSourceName;
    }

    public void setRemoteDataSourceName(String remoteDataSourceName) {
        this.remoteDataSourceName = remoteDataSourceName;
    }

    @Transient
    public IRemoteAddress getAddress() {
        return address;
    }

    public void setAddress(IRemoteAddress address) {
        this.address = address;
    }

    @Lob
    public String getAddressXml() {
        return addressXml;
    }

    public void setAddressXml(String addressXml) {
        this.addressXml = addressXml;
    }

    @Override
    public void initDictionary() {
        if(StringUtils.isNotEmpty(addressXml)){
            address = (IRemoteAddress)XStreamUtils.fromXML(addressXml);
        }
         // Both lookups run even when addressXml is empty, and each one resolves the same id
         // through the cache.
         remoteDataSourceName = SysDicFactory.getSysDicByIdFromCache(remoteDataSourceId).getName();
         remoteDataSourceCode = SysDicFactory.getSysDicByIdFromCache(remoteDataSourceId).getCode();
    }

    @Override
    public void doAfter() {
        // A null address keeps whatever XML was stored before, so setting the address to null does
        // not empty the column.
        if(null != address){
            setAddressXml(XStreamUtils.toXML(address));
        }
    }
}

package visu.platform.base.provider;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CRUD删除信息代码类
 * 
 */
public class CRUDeleteInfo
{
  /**
   * 匹配删除 id 正则表达式
   */
  public static Pattern ParameterPattern = Pattern.compile("\\(\\s+id\\s+\\=\\s+'([a-zA-Z0-9]+)'\\s+\\)");
  /**
   * 删除相关 Entity 全名称
   */
  public String entityClassName;
  /**
   * 删除条件
   */
  public String deleteWhereCondition;

  /**
   * 按照删除相关 Entity 全名称、删除条件创建 CRUDeleteInfo
   *
   * @param entityClassName 删除相关 Entity 全名称
   * @param deleteWereCondition 删除条件
   */
  public CRUDeleteInfo(String entityClassName, String deleteWereCondition)
  {
    this.entityClassName = entityClassName;
    this.deleteWhereCondition = deleteWereCondition;
  }

  /**
   * 获取删除 Id列表
   * @return List 返回删除的 id列表
   */
  public List<String> getListOfDeleteId(){
    List<String> ls= new ArrayList<String>();
    // The pattern needs whitespace around each token, so "( id = 'A1' )" yields A1 but "(id='A1')"
    // yields nothing. Ids containing characters other than letters and digits never match. A null
    // condition throws NullPointerException.
    Matcher localObject = ParameterPattern.matcher(this.deleteWhereCondition);
	while(localObject.find()){
	  ls.add(localObject.group(1));
    }
    // Returns an empty list when nothing matches, and the ids appear in the order they occur.
    return ls;
  }

  /**
   * 判断删除相关 Entity 是否为当前Entity
   * @param c 当前Entity
   * @return boolean 判断删除相关 Entity 是否为当前Entity
   */
  public boolean isDeleteEntity(Class<?> c)
  {
    // Compares full class names exactly. A null entity name throws NullPointerException.
    if (c.getName().compareTo(this.entityClassName) == 0) return true;

    return false;
  }

  /**
   * 获取删除相关 Entity 全名称
   * @return String  返回删除相关 Entity 全名称
   */
  public String getEntityClassName()
  {
    return this.entityClassName;
  }

  /**
   * 设置删除相关 Entity 全名称
   * @param entityClassName 删除相关 Entity 全名称
   */
  public void setEntityClassName(String entityClassName)
  {
    this.entityClassName = entityClassName;
  }

  /**
   * 获取删除条件
   * @return String 删除条件
   */
  public String getDeleteWhereCondition()
  {
    return this.deleteWhereCondition;
  }

  /**
   * 设置删除条件
   * @param deleteWhereCondition 删除条件
   */
  public void setDeleteWhereCondition(String deleteWhereCondition)
  {
    this.deleteWhereCondition = deleteWhereCondition;
  }
}

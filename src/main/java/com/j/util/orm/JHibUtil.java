/*
 * Static Hibernate helpers. The three paged-query methods first run a row count and store it in
 * totalCount[0]. They run the limited page query only when that count is at least one, and
 * otherwise return an empty list. The rest copy a JDBC Blob, Clob or InputStream fully into memory
 * in 4000-unit chunks, and toByteArray wraps toByteArrayImpl.
 */
package com.j.util.orm;

import com.j.util.ComUtil;
import com.j.util.JLogging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.Projections;
import org.hibernate.impl.CriteriaImpl;
import org.hibernate.type.Type;
import org.springside.core.utils.BeanUtils;

public class JHibUtil {
    /**
     * totalCount is an out parameter and needs at least one slot. The count query from
     * ComUtil.getCountHql gets the same values and types as the page query. Its first row must be
     * an Integer, or the cast fails.
     */
    public static List djPagedQueryByHql(Integer[] totalCount, Session sess, 
            String hql, Object[] values, Type[] types, int startIndex, int pageSize) {
        
        String countHql = ComUtil.getCountHql(hql);
        Query q = sess.createQuery(countHql);
        q.setParameters(values, types);
        JLogging.instance().log(120, "djPagedQueryByHql couting q=" + q.getQueryString());
        
        totalCount[0] = (Integer)q.list().get(0);
        JLogging.instance().log(120, "djPagedQueryByHql totalCount=" + totalCount[0].intValue());
        if (totalCount[0].intValue() < 1) {
            return new ArrayList();
        }
        Query q1 = sess.createQuery(hql);
        q1.setParameters(values, types);
        // startIndex is zero-based, so startIndex 20 with pageSize 10 returns rows 21 through 30
        // of the full result.
        q1.setFirstResult(startIndex).setMaxResults(pageSize);
        JLogging.instance().log(120, "djPagedQueryByHql paged q=" + q1.getQueryString()); 
        return q1.list();
    }
    
    public static List djPagedQueryBySql(Integer[] totalCount, Session sess, 
            String sql, Object[] values, Type[] types, int startIndex, int pageSize) {
        
        String countSql = ComUtil.getCountHql(sql);
        SQLQuery q = sess.createSQLQuery(countSql);
        q.setParameters(values, types);
        JLogging.instance().log(120, "djPagedQueryBySql couting q=" + q.getQueryString());
        
        // A native SQL count comes back as whatever numeric type the driver reports, so both
        // BigDecimal and other Number results are reduced to an int, and intValue truncates
        // anything out of range.
        Object obj = q.list().get(0);
        if (obj instanceof BigDecimal) {
            BigDecimal bd = (BigDecimal) obj;
            totalCount[0] = new Integer(bd.intValue());
        } else {
            totalCount[0] = ((Number) obj).intValue();
        }
        JLogging.instance().log(120, "djPagedQueryBySql totalCount=" + totalCount[0].intValue());
        if (totalCount[0].intValue() < 1) {
            return new ArrayList();
        }
        SQLQuery q1 = sess.createSQLQuery(sql);
        q1.setParameters(values, types);
        q1.setFirstResult(startIndex).setMaxResults(pageSize);
        JLogging.instance().log(120, "djPagedQueryBySql paged q=" + q1.getQueryString()); 
        return q1.list();
    }
    
    /**
     * A null criteria yields null rather than an empty list, and a criteria that is not a
     * CriteriaImpl fails the cast below.
     */
    public static List djPagedQuery(Integer[] totalCount, Criteria criteria, int startIndex, int pageSize) {
        if (criteria == null) {
            return null;
        }
        CriteriaImpl impl = (CriteriaImpl) criteria;
        Projection projection = impl.getProjection();
        List<CriteriaImpl.OrderEntry> orderEntries= null;
        // Order entries are removed through reflection so the row-count query has no ORDER BY.
        // They are put back before the page query, and any reflection failure surfaces as
        // InternalError.
        try {
            orderEntries = (List) BeanUtils.forceGetProperty(impl, "orderEntries");
            BeanUtils.forceSetProperty(impl, "orderEntries", new ArrayList());
        }catch (Exception e) {
            throw new InternalError(" Runtime Exception impossibility throw ");
        }//end try-catch
        totalCount[0] = (Integer) criteria.setProjection(Projections.rowCount()).uniqueResult();
        criteria.setProjection(projection);

        // Setting a projection switches the result transformer to projection mode. So when there
        // was no original projection, the root-entity transformer is restored to get entity rows
        // back.
        if(projection == null){
            criteria.setResultTransformer(CriteriaSpecification.ROOT_ENTITY);
        }//end if

        try {
            BeanUtils.forceSetProperty(impl, "orderEntries", orderEntries);
        }catch (Exception e) {
            throw new InternalError(" Runtime Exception impossibility throw ");
        }//end try-catch
        if (totalCount[0].intValue() < 1) {
            return new ArrayList();
        }
        return criteria.setFirstResult(startIndex).setMaxResults(pageSize).list();
    }

    /**
     * A read failure is printed and returned as null, the same result as a null blob or a null
     * stream.
     */
    public static byte[] toByteArray(java.sql.Blob _blob) {
        if (_blob == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            return toByteArrayImpl(_blob, baos);
        } catch (Exception et) {
            et.printStackTrace();
        }
        return null;
    }


    /**
     * Bytes are appended to whatever baos already holds. A 9000-byte blob is read in chunks such
     * as 4000, 4000 and 1000, and the stream is closed even if reading fails.
     */
    public static byte[] toByteArrayImpl(java.sql.Blob _blob,
        ByteArrayOutputStream baos) throws java.sql.SQLException,
        java.io.IOException {
        byte[] buf = new byte[4000];
        InputStream is = _blob.getBinaryStream();
        if (is == null) {
            return null;
        }
        try {
            int dataSize;

            while ((dataSize = is.read(buf)) != -1) {
                baos.write(buf, 0, dataSize);
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }

        return baos.toByteArray();

    }

    /**
     * A null clob throws inside the resource declaration and that exception is caught, so it
     * returns null, as do a null reader and any read error.
     */
    public static String toCharString(java.sql.Clob _clob) {
        try (java.io.Reader r = _clob.getCharacterStream()) {
            if (r == null) {
                return null;
            }
            java.io.BufferedReader br = new java.io.BufferedReader(r);
            String data = "";
            StringBuffer rtVal = new StringBuffer(data);
            char[] buf = new char[4000];
            int len;
            while ((len = br.read(buf)) != -1)
                rtVal.append(buf, 0, len);

            data = rtVal.toString();

            return data;
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * Unlike toByteArray, read errors propagate as IOException. The caller's stream is closed here
     * whether or not reading succeeds.
     */
    public static byte[] inputStream2ByteArray(InputStream is)throws IOException {



		byte[] rtVal = null;

        	byte[] buf = new byte[ 4000 ];
        	java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();

			try {
				int dataSize;

				while ((dataSize = is.read(buf)) != -1)
					baos.write(buf, 0, dataSize);
			}finally
			{
				if(is != null) is.close();
			}

            rtVal = baos.toByteArray();

        return rtVal;
	}
}

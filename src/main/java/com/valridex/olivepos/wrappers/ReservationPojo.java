package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * this class is not Serializable, unlike ReservationItem. items starts null, so c() is null when
 * "items" is absent, and d() replaces the list reference.
 */
public class ReservationPojo {

    @Expose
    @SerializedName("current_page")
    private Integer currentPage;
    @Expose
    @SerializedName("has_more")
    private boolean hasMore;
    @Expose
    @SerializedName("items")
    private List<ReservationItem> items = null;

    public Integer a() {
        return currentPage;
    }

    public boolean b() {
        return hasMore;
    }

    public List<ReservationItem> c() {
        return items;
    }

    public void d(List<ReservationItem> items){
        this.items = items;
    }

    /**
     * clone() is Object's shallow copy. The clone shares the assignTables list with the original,
     * so editing tables through one shows in the other.
     */
    public static class ReservationItem implements Serializable, Cloneable {
        @Expose
        @SerializedName("RESERVATIONID")
        private Long reservationId;
        @Expose
        @SerializedName("NBOFCUSTOMERS")
        private Long numberOfCustomers;
        @Expose
        @SerializedName("RESDATETIME")
        private String resDateTime;
        private Long extraTime;
        @Expose
        @SerializedName("ARRIVAL")
        private Long arrival;
        @Expose
        @SerializedName("CUSTOMERID")
        private Long customerId;
        @Expose
        @SerializedName("NAME")
        private String name;
        @Expose
        @SerializedName("FAMILYNAME")
        private String familyName;
        @Expose
        @SerializedName("FLOORDESCRIPTION")
        private String floorDescription;
        @Expose
        @SerializedName("assign_tables")
        private List<AssignTable> assignTables = null;

        /**
         * waitingTime and status start at -1 and are not mapped from JSON. l() and g() return -1
         * until u() or p() set another value.
         */
        private Long waitingTime = -1L;

        Integer status = -1;

        public Long a() {
            return arrival;
        }

        public List<AssignTable> b() {
            return assignTables;
        }

        public Long c() {
            return customerId;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public String d() {
            return familyName;
        }

        public String f() {
            return floorDescription;
        }

        public Integer g() {
            return status;
        }

        public String h() {
            return name;
        }

        public Long i() {
            return numberOfCustomers;
        }

        public String j() {
            return resDateTime;
        }

        public Long k() {
            return reservationId;
        }

        public Long l() {
            return waitingTime;
        }

        public Long n() { return extraTime;}

        public void o(String familyName){this.familyName = familyName;}

        public void p(Integer status){ this.status = status;}

        public void r(String name){ this.name = name;}

        public void s(Long numberOfCustomers){ this.numberOfCustomers = numberOfCustomers;}

        public void u(Long waitingTime){this.waitingTime = waitingTime;}

        public void v(Long extraTime){this.extraTime = extraTime;}

        /**
         * non-static inner class, so each instance holds a reference to its enclosing
         * ReservationItem, which Java serialization writes along with it.
         */
        public class AssignTable implements Serializable {
            @Expose
            @SerializedName("ID")
            private Long id;
            @Expose
            @SerializedName("TABLENUMBER")
            private Long tableNumber;

            public Long a() {
                return id;
            }

            public Long b() {
                return tableNumber;
            }

            /**
             * only tableNumber has a setter. The id comes from JSON alone.
             */
            public void c(Long tableNumber) {
                this.tableNumber = tableNumber;
            }
        }
    }
}

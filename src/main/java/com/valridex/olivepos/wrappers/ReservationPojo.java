/*
 * Maps one page of reservations from JSON: the current page number, whether more pages follow, and
 * a list of ReservationItem rows. Each row holds its guests, date and time, customer, floor and
 * assigned tables. Beside the mapped fields, each row carries a table id, a table number and a
 * selection status that callers set locally. clone() lets a row be copied before such changes are
 * made.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * this class is not Serializable, unlike ReservationItem. items starts null, so getItems() is null when
 * "items" is absent, and setItems() replaces the list reference.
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

    /**
     * Returns the "current_page" value as is, which is null if the key is absent.
     */
    public Integer getPage() {
        return currentPage;
    }

    /**
     * Reads "has_more", which is a primitive boolean and so is false when the key is missing.
     */
    public boolean hasNextPage() {
        return hasMore;
    }

    public List<ReservationItem> getItems() {
        return items;
    }

    public void setItems(List<ReservationItem> items){
        this.items = items;
    }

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
        /**
         * Starts null, so getAssignTables() returns null rather than an empty list when
         * "assign_tables" is absent.
         */
        @Expose
        @SerializedName("assign_tables")
        private List<AssignTable> assignTables = null;

        /**
         * waitingTime and status start at -1 and are not mapped from JSON. getId() and getSelected()
         * return -1 until setId() or setStatus() set another value. waitingTime holds the id of the
         * row's assigned table and extraTime its table number.
         */
        private Long waitingTime = -1L;

        Integer status = -1;

        public Long getArrived() {
            return arrival;
        }

        public List<AssignTable> getAssignTables() {
            return assignTables;
        }

        public Long getCustomerId() {
            return customerId;
        }

        /**
         * Takes a primitive long, so this setter cannot set customerId back to null.
         */
        public void setCustomerId(long customerId) {
            this.customerId = customerId;
        }

        /**
         * super.clone() makes a shallow copy, so the clone shares the same assignTables list and
         * AssignTable objects. A change to a table in that list shows in both rows, while
         * reassigning a field such as status affects only one row.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public String getFamilyName() {
            return familyName;
        }

        public String getFloorDescription() {
            return floorDescription;
        }

        public Integer getSelected() {
            return status;
        }

        public String getName() {
            return name;
        }

        public Long getGuests() {
            return numberOfCustomers;
        }

        public String getResDateTime() {
            return resDateTime;
        }

        public Long getReservationId() {
            return reservationId;
        }

        public Long getId() {
            return waitingTime;
        }

        public Long getTableNumber() { return extraTime;}

        public void setFamilyName(String familyName){this.familyName = familyName;}

        public void setStatus(Integer status){ this.status = status;}

        public void setName(String name){ this.name = name;}

        public void setGuests(Long numberOfCustomers){ this.numberOfCustomers = numberOfCustomers;}

        public void setId(Long waitingTime){this.waitingTime = waitingTime;}

        public void setTableNumber(Long extraTime){this.extraTime = extraTime;}

        /**
         * A non-static inner class holding one assigned table's id and number. Only the number has
         * a setter.
         */
        public class AssignTable implements Serializable {
            @Expose
            @SerializedName("ID")
            private Long id;
            @Expose
            @SerializedName("TABLENUMBER")
            private Long tableNumber;

            public Long getId() {
                return id;
            }

            public Long getTableNumber() {
                return tableNumber;
            }

            public void setTableNumber(Long tableNumber) {
                this.tableNumber = tableNumber;
            }
        }
    }
}

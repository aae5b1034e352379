/*
 * Models one vacancy order in full. A flat header holds the status, key, time, route texts, a role
 * number and two completion flags. Nested objects follow for the cars carried, the vacancy terms,
 * the costs, the driver, the latest news, a user and three image sets. Gson maps each JSON key to
 * the field of the same name and builds each static nested class on its own. A nested object
 * absent from the response stays null, so before reading getCourier().getMobile(), check
 * getCourier().
 */
package com.zenvarix.expre.bean;

import java.util.List;

/**
 * Vacancy order detail (VacancyOrderDetailsActivity), parsed with Gson.
 */
public class VacancyOrderDetailsBean {

    /**
     * Null when the response has no data object. Every read below goes through it, so it is the
     * first null check.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * role is compared with ints; extr and vcar tell whether the pick-up contact and the inspection
     * have been filled in.
     */
    public static class DataBean {

        /**
         * stat is text while role is an int, so a status check uses equals on the string and a
         * role check uses ==.
         */
        private String stat;
        private String okey;
        private String atime;
        private String frtext;
        private String trtext;
        /**
         * A primitive int, so an absent role reads as 0 and cannot be told apart from a real role
         * of 0.
         */
        private int role;
        /**
         * Primitive booleans, so an absent extr or vcar key reads as false, the same as not filled
         * in.
         */
        private boolean extr;
        private boolean vcar;
        /**
         * Each nested object field below is null whenever its key is missing or JSON null,
         * independently of the others.
         */
        private CarryBean carry;
        private InfoBean info;
        /**
         * The cost amounts are copied from their own JSON object; nothing in this class derives
         * them from InfoBean.iamt or any other field.
         */
        private CostBean cost;
        private CourierBean courier;
        private DynamicsBean dynamics;
        private UserBean user;
        private ContractBean contract;
        private ChitBean chit;
        /**
         * bar, chit and contract each hold one wrapper whose only content is an image list. An
         * order with no images can therefore have a null wrapper, or a wrapper with a null or
         * empty list, so readers must test both levels.
         */
        private BarBean bar;

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public String getOkey() {
            return okey;
        }

        public void setOkey(String okey) {
            this.okey = okey;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }

        public String getFrtext() {
            return frtext;
        }

        public void setFrtext(String frtext) {
            this.frtext = frtext;
        }

        public String getTrtext() {
            return trtext;
        }

        public void setTrtext(String trtext) {
            this.trtext = trtext;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public boolean isExtr() {
            return extr;
        }

        public void setExtr(boolean extr) {
            this.extr = extr;
        }

        public boolean isVcar() {
            return vcar;
        }

        public void setVcar(boolean vcar) {
            this.vcar = vcar;
        }

        public CarryBean getCarry() {
            return carry;
        }

        public void setCarry(CarryBean carry) {
            this.carry = carry;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public CostBean getCost() {
            return cost;
        }

        public void setCost(CostBean cost) {
            this.cost = cost;
        }

        public CourierBean getCourier() {
            return courier;
        }

        public void setCourier(CourierBean courier) {
            this.courier = courier;
        }

        public DynamicsBean getDynamics() {
            return dynamics;
        }

        public void setDynamics(DynamicsBean dynamics) {
            this.dynamics = dynamics;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public ContractBean getContract() {
            return contract;
        }

        public void setContract(ContractBean contract) {
            this.contract = contract;
        }

        public ChitBean getChit() {
            return chit;
        }

        public void setChit(ChitBean chit) {
            this.chit = chit;
        }

        public BarBean getBar() {
            return bar;
        }

        public void setBar(BarBean bar) {
            this.bar = bar;
        }

        /**
         * The cars carried: cars is their text; cnt goes through Integer.valueOf.
         */
        public static class CarryBean {

            /**
             * frtext and trtext appear here and again at the top of DataBean. The two pairs are
             * filled from different JSON objects and need not agree.
             */
            private String frtext;
            private String trtext;
            private String cars;
            /**
             * Integer.valueOf("2") gives 2, but a null or non-integer text such as "2.5" throws
             * NumberFormatException. cnt must hold a plain integer before it is converted.
             */
            private String cnt;
            private String esti;

            public String getFrtext() {
                return frtext;
            }

            public void setFrtext(String frtext) {
                this.frtext = frtext;
            }

            public String getTrtext() {
                return trtext;
            }

            public void setTrtext(String trtext) {
                this.trtext = trtext;
            }

            public String getCars() {
                return cars;
            }

            public void setCars(String cars) {
                this.cars = cars;
            }

            public String getCnt() {
                return cnt;
            }

            public void setCnt(String cnt) {
                this.cnt = cnt;
            }

            public String getEsti() {
                return esti;
            }

            public void setEsti(String esti) {
                this.esti = esti;
            }
        }

        /**
         * The vacancy: tool and insurance codes compared as text, car names, address.
         */
        public static class InfoBean {

            /**
             * tcar and insure are codes held as strings. Comparing them with == checks identity,
             * not content, so matches must use equals.
             */
            private String tcar;
            private String insure;
            private String iamt;
            private String adr;
            /**
             * Car names come as a list here, whereas CarryBean.cars is a single text. An empty
             * JSON array gives an empty list and an absent key gives null.
             */
            private List<String> car;

            public String getTcar() {
                return tcar;
            }

            public void setTcar(String tcar) {
                this.tcar = tcar;
            }

            public String getInsure() {
                return insure;
            }

            public void setInsure(String insure) {
                this.insure = insure;
            }

            public String getIamt() {
                return iamt;
            }

            public void setIamt(String iamt) {
                this.iamt = iamt;
            }

            public String getAdr() {
                return adr;
            }

            public void setAdr(String adr) {
                this.adr = adr;
            }

            public List<String> getCar() {
                return car;
            }

            public void setCar(List<String> car) {
                this.car = car;
            }
        }

        /**
         * Four amounts kept as strings. Adding any of them needs parsing first, since "100" + "20"
         * joins to "10020".
         */
        public static class CostBean {

            private String amt;
            private String bamt;
            private String iamt;
            private String pamt;

            public String getAmt() {
                return amt;
            }

            public void setAmt(String amt) {
                this.amt = amt;
            }

            public String getBamt() {
                return bamt;
            }

            public void setBamt(String bamt) {
                this.bamt = bamt;
            }

            public String getIamt() {
                return iamt;
            }

            public void setIamt(String iamt) {
                this.iamt = iamt;
            }

            public String getPamt() {
                return pamt;
            }

            public void setPamt(String pamt) {
                this.pamt = pamt;
            }
        }

        /**
         * The driver carrying the cars.
         */
        public static class CourierBean {

            /**
             * All four are display strings and none is parsed. Each one is null when its key is
             * missing.
             */
            private String uname;
            private String mobile;
            private String plate1;
            private String plate2;

            public String getUname() {
                return uname;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getPlate1() {
                return plate1;
            }

            public void setPlate1(String plate1) {
                this.plate1 = plate1;
            }

            public String getPlate2() {
                return plate2;
            }

            public void setPlate2(String plate2) {
                this.plate2 = plate2;
            }
        }

        /**
         * Latest logistics news.
         */
        public static class DynamicsBean {

            /**
             * Holds one news item rather than a list, so only a single content and time pair is
             * available.
             */
            private String content;
            private String atime;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getAtime() {
                return atime;
            }

            public void setAtime(String atime) {
                this.atime = atime;
            }
        }

        /**
         * A user's name, company and mobile as text. The fields match CourierBean apart from the
         * plates, but it is a separate type and cannot stand in for CourierBean.
         */
        public static class UserBean {

            private String uname;
            private String company;
            private String mobile;

            public String getUname() {
                return uname;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public String getCompany() {
                return company;
            }

            public void setCompany(String company) {
                this.company = company;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
        }

        /**
         * Contract images.
         */
        public static class ContractBean {

            /**
             * Each entry is ContractBean.ImgpackBean, so a list of ChitBean.ImgpackBean or
             * BarBean.ImgpackBean cannot be passed where this type is expected, even though the
             * fields match. The list is null if the key is absent.
             */
            private List<ImgpackBean> imgpack;

            public List<ImgpackBean> getImgpack() {
                return imgpack;
            }

            public void setImgpack(List<ImgpackBean> imgpack) {
                this.imgpack = imgpack;
            }

            /**
             * One uploaded image: its md5, file name and src path.
             */
            public static class ImgpackBean {

                private String md5;
                private String name;
                private String src;

                public String getMd5() {
                    return md5;
                }

                public void setMd5(String md5) {
                    this.md5 = md5;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getSrc() {
                    return src;
                }

                public void setSrc(String src) {
                    this.src = src;
                }
            }
        }

        /**
         * Receipt images.
         */
        public static class ChitBean {

            /**
             * Receipt images use their own ImgpackBean type. Code that handles all three image
             * sets must either repeat itself for each type or read md5, name and src one by one.
             */
            private List<ImgpackBean> imgpack;

            public List<ImgpackBean> getImgpack() {
                return imgpack;
            }

            public void setImgpack(List<ImgpackBean> imgpack) {
                this.imgpack = imgpack;
            }

            /**
             * One uploaded image: its md5, file name and src path.
             */
            public static class ImgpackBean {

                private String md5;
                private String name;
                private String src;

                public String getMd5() {
                    return md5;
                }

                public void setMd5(String md5) {
                    this.md5 = md5;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getSrc() {
                    return src;
                }

                public void setSrc(String src) {
                    this.src = src;
                }
            }
        }

        /**
         * Bill of lading images.
         */
        public static class BarBean {

            /**
             * The same null rules apply as for the other imgpack lists: null when absent, an empty
             * list when the array is empty.
             */
            private List<ImgpackBean> imgpack;

            public List<ImgpackBean> getImgpack() {
                return imgpack;
            }

            public void setImgpack(List<ImgpackBean> imgpack) {
                this.imgpack = imgpack;
            }

            /**
             * One uploaded image: its md5, file name and src path.
             */
            public static class ImgpackBean {

                /**
                 * All three strings are carried exactly as the JSON gives them; nothing here
                 * checks or converts them.
                 */
                private String md5;
                private String name;
                private String src;

                public String getMd5() {
                    return md5;
                }

                public void setMd5(String md5) {
                    this.md5 = md5;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getSrc() {
                    return src;
                }

                public void setSrc(String src) {
                    this.src = src;
                }
            }
        }
    }
}

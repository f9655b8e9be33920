package cn.melreza.app.dao.bean;

/**
 * 新的模块 默认配置
 *
 */
public enum ModuleDefault implements ModuleInter{



    /**
     *  首页电子凭证二维码展示页
     *  key : voucher_voucher
     */
    voucher_voucher {
        @Override
        public String getPath(){
            return "native://evoucher/code_show";
        }

    },



    /**
     *  参保机构查询--》医疗机构搜索
     *  key :  organization_institutions
     */
    organization_institutions {
        @Override
        public String getPath(){
            // The query app_disable_navbar=1 comes after the #, so by URL rules it is part of the
            // fragment, not a query string that the server receives.
            return "/hsafront/#/common/select-organization/medical-institutions?app_disable_navbar=1";
        }

    },



    /**
     *  参保机构查询--》医药机构搜索
     *  key :  organization_search
     */
    organization_search {
        @Override
        public String getPath(){
            return "/hsafront/#/common/select-organization/drugstore-search?app_disable_navbar=1";
        }

    },




    /**
     *  参保机构查询--》参保机构
     *  key :  organization_organization
     */
    organization_organization {
        @Override
        public String getPath(){
            return "/hsafront/#/common/select-organization?app_disable_navbar=1";
        }

    },



    /**
     *  参保机构查询--》医药目录
     *  key :  organization_drug
     */
    organization_drug {
        @Override
        public String getPath(){
            return "/hsafront/#/common/medicare-catalog/drug?app_disable_navbar=1";
        }

    },


    /**
     *  备案页面
     *  key :  curing_record
     */
    curing_record {
        @Override
        public String getPath(){
            return "native://home/quickbeian";
        }

    },




    /**
     *  定点机构查询
     *  key :  curing_agency_query
     */
    curing_agency_query {
        @Override
        public String getPath(){
            // The curing routes carry no app_disable_navbar parameter, unlike the hsafront ones.
            return "/curing/#/AgencyQuery";
        }

    },

    /**
     *  医疗机构查询
     *  key :  curing_organization
     */
    curing_organization {
        @Override
        public String getPath(){
            return "/curing/#/Organization";
        }

    },

    /**
     *  开放地区
     *  key :  curing_area_open
     */
    curing_area_open {
        @Override
        public String getPath(){
            return "/curing/#/AreaOpen";
        }

    },

    /**
     * Key curing_face_back_list, the same string as ModuleConstant.KEY_CURING_FACE_BACK_LIST.
     */
    curing_face_back_list {
        @Override
        public String getPath(){
            return "/curing/#/FadeBackList";
        }

    },




    /**
     * 医保服务专区 -》医保信息
     * key : medicare_info
     */
    medicare_info{
        @Override
        public String getPath() {
            return "/hsafront/#/my-medicare/info?app_disable_navbar=1";
        }
    },

    /**
     * 医保服务专区 -》我的医保
     * key: medicare_my
     */
    medicare_my{
        @Override
        public String getPath() {
            return "/hsafront/#/my-medicare/my?app_disable_navbar=1";
        }
    },

    /**
     * 医保服务专区 -》缴费
     * key: medicare_pay
     */
    medicare_pay{
        @Override
        public String getPath() {
            return "/hsafront/#/my-medicare/pay?app_disable_navbar=1";
        }
    },

    /**
     * 医保服务专区 -》用药消费
     * key : medicare_consume
     */
    medicare_consume{
        @Override
        public String getPath() {
            return "/hsafront/#/my-medicare/consume?app_disable_navbar=1";
        }
    },

    /**
     * 办理中查询 -》打印参保证明
     */
    pring_proof{
        @Override
        public String getPath() {
            return "/hsafront/#/processing/print-proof?app_disable_navbar=1";
        }
    },

    /**
     * pay, update_info, apply_treatment and update_organization below match the processing child
     * keys with the same strings in ModuleConstant.
     */
    pay{
        @Override
        public String getPath() {
            return "/hsafront/#/processing/pay?app_disable_navbar=1";
        }
    },

    update_info{
        @Override
        public String getPath() {
            return "/hsafront/#/processing/updata-info?app_disable_navbar=1";
        }
    },

    apply_treatment{
        @Override
        public String getPath() {
            return "/hsafront/#/processing/apply-treatment?app_disable_navbar=1";
        }
    },

    update_organization{
        @Override
        public String getPath() {
            return "/hsafront/#/processing/updata-organization?app_disable_navbar=1";
        }
    },

    // 办理中查询 -》特殊药品申请
    apple_drug{
        // The constant name follows the key value "apple_drug", while the route it returns is
        // apply-special-drug.
        @Override
        public String getPath() {
            return "/hsafront/#/processing/apply-special-drug?app_disable_navbar=1";
        }
    },

    apply_mente{
        @Override
        public String getPath() {
            return "/hsafront/#/processing/apply-menman-mente?app_disable_navbar=1";
        }
    },



    /**
     *  个人中心 -》基本信息
     *  key : personal_basicinfo
     */
    personal_basicinfo {
        @Override
        public String getPath(){
            return "/hsafront/#/user/basis-info?app_disable_navbar=1";
        }

    },


    /**
     * No key string in ModuleConstant equals this constant's name.
     */
    health_insurance {
        @Override
        public String getPath() {
            return "/hsafront/#/guide/health-insurance?app_disable_navbar=1";
        }
    },


    /**
     * Ends the constant list; the enum adds no fields or methods beyond the getPath body of each
     * constant.
     */
    ;






}

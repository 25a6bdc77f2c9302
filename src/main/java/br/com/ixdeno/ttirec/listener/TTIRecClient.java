/*
 * Gives each UI session a client object that reaches a TTIRecManager remote object through the RMI
 * registry on localhost and passes queries and commands to it. Most methods wrap one remote call,
 * print the stack trace of a RemoteException and return null. Callers of those methods must expect
 * null, while the methods that declare RemoteException let it reach the caller. Many operations go
 * through genericCall: a key in a Hashtable names the request, and the answer is read from a key
 * of the returned table. The instance keeps the last XML search, the last full company list and
 * the last emitting-company list, so findInfo and the plain getters only see data after the
 * matching fetch has run.
 */
package br.com.ixdeno.ttirec.listener;

import br.com.ixdeno.cterec.emailsender.SMTPMessage;
import br.com.ixdeno.cterec.manager.TTIRecManager;
import br.com.ixdeno.cterec.persistence.Emails;
import br.com.ixdeno.cterec.persistence.Empresa;
import br.com.ixdeno.cterec.persistence.OpClientLog;
import br.com.ixdeno.cterec.persistence.SMTPInfo;
import br.com.ixdeno.cterec.persistence.Usuario;
import br.com.ixdeno.cterec.persistence.XMLInfo;
import br.com.ixdeno.cterec.persistence.XMLLogHistory;
import br.com.ixdeno.sefaz.remote.CNPJData;
import br.com.ixdeno.ttirec.session.ClientSession;

import java.io.File;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.eclipse.rap.rwt.SingletonUtil;

/**
 * Each UI session gets one instance, which looks up the remote manager once in its constructor.
 */
public class TTIRecClient {

    /**
     * Set only in the constructor, so if the lookup fails it stays null for the life of this
     * instance.
     */
    private TTIRecManager manager;
    /**
     * Holds the last result of getAllEmpresas and is read back through getBufferEmp.
     */
    private List<Empresa> bufferEmp;
    /**
     * Filled by getAllEmitEmpresa or setList.
     */
    private List<Empresa> list;
    /**
     * Holds the latest findXML result, which findInfo and getLastlistxmlinfo read.
     */
    private List<XMLInfo> lastlistxmlinfo;

    /**
     * Static, so one value is shared by every session's instance in the JVM, unlike the other
     * fields.
     */
    private static boolean finish;

    /**
     * SingletonUtil keeps one instance per RWT UI session, so each browser session has its own
     * cached fields and its own registry lookup.
     */
    public static TTIRecClient getInstance() {
        return SingletonUtil.getSessionInstance( TTIRecClient.class );
    }

    /**
     * Private so that instances come only from SingletonUtil via getInstance, which creates
     * one reflectively per session.
     */
    private TTIRecClient() {
        this.manager = bindManager("localhost");
    }

    /**
     * Looks up the object bound under the name ttirec in the registry at the given host on the
     * default registry port. Returns null when the registry can't be reached or nothing is bound
     * there.
     */
    public static TTIRecManager bindManager(String ip){
        try {
            Registry rmireg = LocateRegistry.getRegistry(ip);
            return ( TTIRecManager ) rmireg.lookup( "ttirec" );
        } catch( RemoteException e ) {
            e.printStackTrace();
        } catch( NotBoundException e ) {
            e.printStackTrace();
        }
        return null;
    }

    public void makeBufferTable(List<XMLInfo> list){
        
    }


    /**
     * Catches every Exception, not only RemoteException, and returns null on any failure.
     */
    public List<XMLLogHistory> findHistory(XMLInfo info ){
        List<XMLLogHistory> res = null;
        try{
            res = this.manager.findHistory(info);
        } catch( Exception e ){
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Limits the search to the CNPJs allowed for the current session. cnpjEmit and cnpjDes go as
     * direct arguments, so they may be null. Every other filter travels in the props table.
     */
    public List<XMLInfo> findXML(String cnpjEmit, String cnpjDes, String cnpjrem, Date d1, Date d2, int serie, int nini, int nfim, XMLInfo.XML_TYPE type ){
        System.out.println("************************** Finding XML ******************************");
        // Cleared first so that a failed search returns null and leaves no earlier result for
        // findInfo to match against.
        lastlistxmlinfo = null;
        try {
            String[] cnpjs = new String[ClientSession.getInstance().getCNPJSessionAllowed().size()];
            // Passing a presized array makes toArray fill that same array, which is then sent
            // under CNPJS.
            ClientSession.getInstance().getCNPJSessionAllowed().toArray(cnpjs);
            Hashtable<String, Object> props = new Hashtable<>();
            props.put("CNPJS", cnpjs);
            props.put("type", type);
            // Hashtable throws NullPointerException on a null value, so the optional sender CNPJ
            // is added only when it is given.
            if( cnpjrem != null ) {
                props.put("remcnpj", cnpjrem);
            }
            // serie, nini and nfim are autoboxed to Integer before they go into the table.
            props.put("serie", serie);
            props.put("nini", nini);
            props.put("nfim", nfim);
            this.lastlistxmlinfo = this.manager.findXMLInfo(cnpjEmit, cnpjDes, d1, d2, props);
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
        return this.lastlistxmlinfo;
    }

    public void reprocess(String id)  {
        try {
            this.manager.reprocess(id);
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
    }

    public List<Empresa> getAllEmpresas() {
        List<Empresa> res = null;
        try {
            res = this.manager.getAllEmpresas();
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
        // Stored even when the call failed, so a failed fetch also clears what getBufferEmp
        // returns.
        this.bufferEmp = res;
        return res;
    }

    public List<Empresa> getAllDestEmpresa(){
        List<Empresa> res = null;
        try{
            res = this.manager.getAllDestEmpresas();
        }catch( RemoteException e ){
            e.printStackTrace();
        }
        return res;
    }

    public List<Empresa> getEmpresasAssoc(Empresa emp){
        List<Empresa> res = null;
        try{
            res = this.manager.getEmpresasAssoc(emp);
        }catch( RemoteException e ){
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Unlike the lookup methods, this one lets the RemoteException reach the caller.
     */
    public void removeEmail(Emails email) throws RemoteException {
        this.manager.removeEmail(email);
    }

    public void saveEmail(Emails email) throws RemoteException {
        this.manager.saveEmail(email);
    }

    public List<Emails> getAllEmails(){
        try {
            return this.manager.getAllEmails();
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Empresa> getBufferEmp() {
        return this.bufferEmp;
    }

    /**
     * Any exception from the remote lookup goes to the caller unchanged.
     */
    public Usuario findUser(String login, String pass) throws Exception {
        return this.manager.findUser(login, pass);
    }

    public void saveUser(Usuario user) throws RemoteException {
        try {
            this.manager.saveUser(user);
        } catch( RemoteException e ) {
            e.printStackTrace();
            throw e;
        }
    }

    public Vector<String> getAllowedCNPJ(){
        try {
            return this.manager.getAllowedCNPJ();
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
        return null;
    }

    public Hashtable<String, CNPJData> getAllCNPJData(){
        try {
            return this.manager.getAllCNPJData();
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
        return null;
    }

    
    /**
     * Makes the same remote call as getAllEmpresas but leaves bufferEmp untouched.
     */
    public List<Empresa> getAllEmpresa2() {
        // This local variable shadows the list field, so the field does not change here.
        List<Empresa> list = null;
        try {
            list = this.manager.getAllEmpresas();
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
        return list;
    }

    public List<String> getSets() {
        try {
            return this.manager.getSets();
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
        return null;
    }
 
    public List<Empresa> findAlphabeticalEmit(String interval){
        try {
            // The interval string is passed on unchanged.
            return this.manager.getAlphabetialEmitEmpresas(interval);
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Empresa> getAllEmitEmpresa( ){
        try {
            // If the call throws, the assignment is skipped, so the previous list stays in the
            // field and is returned.
            this.list = this.manager.getAllEmitEmpresas();
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
        return this.list;
    }

    public void sendEmail(String nameaccount, SMTPMessage message) throws RemoteException{
        this.manager.sendMessage(nameaccount, message);
    }

    /**
     * The request goes under findXMLInfo and the reply is read from retfindXMLInfo. Hashtable.get
     * returns null when that key is missing.
     */
    public XMLInfo findXMLInfo(String id){
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("findXMLInfo", id);
        try {
            Hashtable<String, Object> ret = this.manager.genericCall(params);
            return (XMLInfo) ret.get("retfindXMLInfo");
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Empresa> getAllRem(){
        try {
            Hashtable<String, Object> params = new Hashtable<>();
            // Hashtable refuses null values, so a placeholder value is stored under the request
            // key.
            params.put("findAllRem", "");
            Hashtable<String, Object> ret = this.manager.genericCall(params);
            // Unchecked cast; a reply of another type raises ClassCastException, which the catch
            // for RemoteException does not cover.
            return (List<Empresa>) ret.get("retfindAllRem");
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Empresa> getAllDest(){
        try {
            Hashtable<String, Object> params = new Hashtable<>();
            params.put("findAllDest", "");
            Hashtable<String, Object> ret = this.manager.genericCall(params);
            return (List<Empresa>) ret.get("retfindAllDest");
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches every SMTP account on each call and returns the first whose account name equals
     * name, or null when none matches.
     */
    public SMTPInfo getSMTPAcccount(String name) throws RemoteException{
        List<SMTPInfo> accounts = this.manager.getAllSMTPAccounts();
        for( SMTPInfo smtp : accounts ){
            if( smtp.getAccountname().equals(name) ) return smtp;
        }
        return null;
    }

    public String findXMLProtocol(String id) throws RemoteException {
        return this.manager.findXMLProtocol(id);
    }

    public String findXML(String id) throws RemoteException {
        return this.manager.findXML(id);
    }

    public List<Empresa> getList() {
        return list;
    }

    public void setList(List<Empresa> list) {
        this.list = list;
    }

    public static boolean isFinish() {
        return finish;
    }

    public static void setFinish(boolean finish) {
        TTIRecClient.finish = finish;
    }

    /**
     * Sends the current session user's id as login and rapquery as op, with an empty second
     * argument. Any Exception, such as a missing session user, is logged and ends in null.
     */
    public String makeQuery(String key){
        try{
            Hashtable<String, String> prop = new Hashtable<>();
            prop.put("login", ClientSession.getInstance().getUser().getId());
            prop.put("op", "rapquery");
            return this.manager.makeQuery(key, "", prop);
        }catch ( Exception e ){
            e.printStackTrace();
        }
        return null;
    }

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public List<OpClientLog> getOpLogs() {
        try {
            // Asks for the current user's recent operations, using the present moment as the
            // reference time.
            return this.manager.getLastsOps(ClientSession.getInstance().getUser().getId(), Calendar.getInstance().getTime());
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Needs a list from an earlier findXML; when lastlistxmlinfo is null, the for-each throws
     * NullPointerException. Returns the first entry whose id equals description, or null.
     */
    public XMLInfo findInfo(String description) {
        for( XMLInfo info : this.lastlistxmlinfo ){
            if( info.getId().equals(description) ) return info;
        }
        return null;
    }

    public List<XMLInfo> getLastlistxmlinfo(){
        // Replaces null with an empty list that stays until the next findXML. After that, findInfo
        // returns null instead of throwing.
        if( lastlistxmlinfo == null ){
            lastlistxmlinfo = new ArrayList<>();
        }
        return this.lastlistxmlinfo;
    }

    public Vector<XMLInfo> findForXPath(Hashtable<String, String> props){
        Vector<XMLInfo> result = null;
        try {
            // Passes null as the first argument, so only the props table describes the search.
            result = this.manager.findXML( null, props);
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
        return result;
    }

    public List<Empresa> empresasLFU(String login){
        try {
            return this.manager.empresasLFU(login);
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
        return null;
    }

    public void registerLFU(String login, Empresa emp){
        try {
            // Uses the same remote method as registerEmpresaLRU.
            this.manager.registerEmpresaLFU(login, emp);
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
    }

    public File createZipFile(Vector<String> cnpjsemit, Vector<String> cnpjsdest, Date d1, Date d2, Hashtable<String, String> props) throws RemoteException{
        // A serialized File carries only its path, which names a file on the manager's side.
        return this.manager.createZipFile(cnpjsemit, cnpjsdest, d1, d2, props);
    }

    public File createRelatorio(Hashtable<String, Object> params) throws RemoteException{
        return this.manager.createRelatorio(params);
    }

    public List<Empresa> findEmpresa(String cnpj, String razaosocial, Hashtable<String, Object> params){
        try {
            return this.manager.findEmpresa(cnpj, razaosocial, params);
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The request and the reply use the same key, getRemetente. Returns null when the reply lacks
     * it, and a RemoteException reaches the caller.
     */
    public List<Empresa> getRemitente(String cnpj, String razaosocial) throws RemoteException{
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("getRemetente", "getRemetente");
        params.put("cnpj", cnpj);
        params.put("razaosocial", razaosocial);
        Hashtable<String, Object> ret = this.manager.genericCall(params);
        if( ret.containsKey("getRemetente") ){
            return (List<Empresa>) ret.get("getRemetente");
        }
        return null;
    }

    /**
     * Uses the same pattern as getRemitente, with the key getDestinatario.
     */
    public List<Empresa> getDestinatario(String cnpj, String razaosocial) throws RemoteException{
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("getDestinatario", "getDestinatario");
        params.put("cnpj", cnpj);
        params.put("razaosocial", razaosocial);
        Hashtable<String, Object> ret = this.manager.genericCall(params);
        if( ret.containsKey("getDestinatario") ){
            return (List<Empresa>) ret.get("getDestinatario");
        }
        return null;
    }

    public void registerEmpresaLRU(String login, Empresa empresa){
        try {
            // Calls registerEmpresaLFU, the same remote method that registerLFU uses.
            this.manager.registerEmpresaLFU( login, empresa );
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
    }

    /**
     * The reply list is read back under the same key, queryUsers, that carries the query.
     */
    public List<Usuario> findUsuarios(String query){
        try {
            Hashtable<String, Object> params = new Hashtable<>();
            params.put("queryUsers", query);
            Hashtable<String, Object> result = this.manager.genericCall(params);
            return (List<Usuario>) result.get("queryUsers");
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The reply is ignored; success means only that genericCall did not throw.
     */
    public void removeUsuario(Usuario usuario) throws Exception {
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("removeUsuario", usuario);
        this.manager.genericCall(params);
    }

    /**
     * The reply is ignored; the id and CNPJ travel under xmldownload and cnpj.
     */
    public void downloadXML(String id, String cnpj) throws RemoteException{
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("xmldownload", id);
        params.put("cnpj", cnpj);
        this.manager.genericCall(params);
    }

    public String downloadXMLWS(String id, String cnpj) throws RemoteException{
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("xmldownloadws", id);
        params.put("cnpj", cnpj);
        Hashtable<String, Object> ret = this.manager.genericCall(params);
        if( ret.containsKey("xmldownloadws") ){
            // Returns the reply's string form, whatever type the manager put under xmldownloadws.
            return ret.get("xmldownloadws").toString();
        }
        return null;
    }

    /**
     * Sends the XML key under settingcode, together with the code and the CNPJ, and ignores the
     * reply.
     */
    public void settingCode(String keyxml, String code, String cnpj) throws RemoteException{
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("settingcode", keyxml);
        params.put("code", code);
        params.put("cnpj", cnpj);
        this.manager.genericCall(params);
    }

    /**
     * Catches Throwable, so a failed call, a null manager or a missing version key
     * (NullPointerException on toString) all give null.
     */
    public String getVersion(){
        try {
            Hashtable<String, Object> params = new Hashtable<>();
            params.put("version", "version");
            Hashtable<String, Object> r = this.manager.genericCall(params);
            return r.get("version").toString();
        } catch ( Throwable e ){
            return null;
        }
    }

    public void sendEvent(Hashtable<String, Object> props){
        // Adds the enviarevento marker to the caller's own table, so the caller's map is changed
        // by this call.
        props.put("enviarevento", "enviarevento");
        try {
            this.manager.genericCall(props);
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
    }

    public void processExcel( String filenmae ){
        Hashtable<String, Object> params = new Hashtable<>();
        // The file name is sent under fillexcel and the reply is ignored. Failures are only
        // logged.
        params.put("fillexcel", filenmae);
        try {
            this.manager.genericCall(params);
        } catch( RemoteException e ) {
            e.printStackTrace();
        }
    }
}

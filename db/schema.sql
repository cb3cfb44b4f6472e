-- Tables and columns that the DAOs and ValidaUsuarioSenhaDAO.AjustaTabela read or write.
-- Documents (cgccpf and the nrinsc compared with it) are numbers, as the SQL compares them.

-- cadastro (sisdia)
create table causuari (usuario varchar(20) primary key, senha varchar(8), superusuario char(1));
create table cofilial (filial integer primary key, tppessoa char(1), cgccpf numeric(15,0), apelido varchar(40));
create table cipessoa (tppessoa char(1), cgccpf numeric(15,0), nomeguerra varchar(40), dtfundacao date,
    primary key (tppessoa, cgccpf));
create table ciendere (nro_endere integer primary key, tppessoa char(1), cgccpf numeric(15,0));
create table cttransa (transacao integer primary key, mvtotransacao char(1));
create table cnnfcapa (id_nfcapa integer primary key, filial integer, transacao integer, nro_endere integer,
    serienf varchar(5), nronota integer, dtnota date, maoobraext numeric(14,2), maoobraint numeric(14,2),
    cancelada char(1));
create table cnnfserv (id_nfcapa integer, nrolinha integer, id_servico integer, descrservico varchar(60),
    valoritem numeric(14,2), primary key (id_nfcapa, nrolinha));
create table cnnfretf (id_nfcapa integer, nrolinha integer, valorinss numeric(14,2), baseinss numeric(14,2),
    primary key (id_nfcapa, nrolinha));
create table cnnfobra (id_nfcapa integer primary key, tipo_obra smallint, cei_cno varchar(14));
create table cnnfcome (id_nfcapa integer, observacao varchar(255));

-- cadastro (notas de entrada e fornecedores)
create table tglfilial (filialcod integer primary key, filialnrocgc numeric(15,0), filialnom varchar(40));
create table tglfornec (fornecnro integer primary key, fornecnomrazao varchar(60));
create table tglforjur (fornecnro integer primary key, forjurnrocgc numeric(15,0));
create table tglforfis (fornecnro integer primary key, forfisnrocpf numeric(11,0));
create table tnfcanfen (filialcod integer, canfendesserie varchar(5), canfennum integer, fornecnro integer,
    canfendatemissao integer, canfenvlrservicos numeric(14,2), canfenvlrirrf numeric(14,2),
    canfenvlrpisrf numeric(14,2), canfenvlrcofinsrf numeric(14,2), canfenvlrcsllrf numeric(14,2),
    tabsitcod integer, canfenidtlivro char(1), canfenidtefetivada char(1));
create table tnffoimcs (fornecnro integer, foimcsdatinivig integer, foimcsdatfinvig integer);
create table tcmfocrpc (fornecnro integer, focrpcidtpis char(1), focrpcidtcofins char(1),
    focrpcdatinivig integer, focrpcdatfimvig integer);

-- EFD-Reinf
create table efdevtinfocontri (id varchar(36) primary key, tpamb integer, procemi integer, verproc varchar(20),
    tpinsc integer, nrinsc varchar(14), inivalid varchar(7), fimvalid varchar(7), classtrib varchar(2),
    indescrituracao integer, inddesoneracao integer, indacordoisenmulta integer, indsitpj integer,
    nmctt varchar(70), cpfctt varchar(11), fonefixo varchar(13), fonecel varchar(13), emailctt varchar(60),
    cnpjsofthouse varchar(14), nmrazao varchar(115), nmcont varchar(70), telefone varchar(13), email varchar(60),
    ideefr varchar(1), cnpjefr varchar(14), url varchar(255), certificado text, senha varchar(60),
    versao varchar(10), inivalidnova varchar(7), fimvalidnova varchar(7), status varchar(1));
create table efdevttabprocesso (id varchar(36) primary key, tpamb integer, procemi integer, verproc varchar(20),
    tpinsc integer, nrinsc varchar(14), tpproc integer, nrproc varchar(21), inivalid varchar(7),
    fimvalid varchar(7), indautoria integer, ufvara varchar(2), codmunic integer, idvara varchar(4),
    inivalidnova varchar(7), fimvalidnova varchar(7), status varchar(1));
create table efdinfoprocjudrra (id varchar(36), tpproc integer, nrproc varchar(21), codsusp numeric(14,0),
    indsusp varchar(2), dtdecisao date, inddeposito varchar(1));
create table efdevtservtom (id varchar(36) primary key, indretif integer, nrrecibo varchar(52), perapur varchar(7),
    tpamb integer, procemi integer, verproc varchar(20), tpinsc integer, nrinsc varchar(14), tpinscestab integer,
    nrinscestab numeric(15,0), status varchar(1) default '', indobra smallint, cno char(14) default '');
create table efdevtservprest (id varchar(36) primary key, indretif integer, nrrecibo varchar(52),
    perapur varchar(7), tpamb integer, procemi integer, verproc varchar(20), tpinsc integer, nrinsc varchar(14),
    tpinscestabprest integer, nrinscestabprest varchar(14), status varchar(1) default '');
create table efdideprestservtom (id varchar(36), tpinsc integer, nrinsc numeric(15,0),
    vlrtotalbruto numeric(14,2), vlrtotalbaseret numeric(14,2), vlrtotalretprinc numeric(14,2),
    vlrtotalretadic numeric(14,2), vlrtotalnretprinc numeric(14,2), vlrtotalnretadic numeric(14,2),
    indcprb integer, tprendimento integer, formatributacao varchar(2), vlrpgto numeric(14,2), vlrret numeric(14,2));
create table efdnfs (id varchar(36), tpinsc integer, nrinsc varchar(14), serie varchar(5), numdocto integer,
    dtemissaonf date, vlrbruto numeric(14,2), obs varchar(255));
create table efdinfotpserv (id varchar(36), seq integer default 1, tpinsc integer, nrinsc numeric(15,0),
    serie varchar(5), numdocto integer, idservico integer, tpservico integer, vlrbaseret numeric(14,2),
    vlrretencao numeric(14,2), vlrretsub numeric(14,2), vlrnretprinc numeric(14,2), vlrservicos15 numeric(14,2),
    vlrservicos20 numeric(14,2), vlrservicos25 numeric(14,2), vlradicional numeric(14,2), vlrnretadic numeric(14,2));
create table efdideprestservtomproc (idinsc varchar(36), tpinsc integer, nrinsc numeric(15,0),
    codsusp numeric(14,0), idproc varchar(36), tpproc integer, nrproc varchar(21), codsuspproc numeric(14,0),
    idtipproc integer, valorprinc numeric(14,2), valoradic numeric(14,2), natrra varchar(50), qtdmesesrra integer,
    vlrdespcustas numeric(14,2), vlrdespadvogados numeric(14,2), indorigemrecursos integer,
    cnpjorigemrecursos numeric(15,0));
create table efdevtpgtosdivs (id varchar(36) primary key, indretif integer, nrrecibo varchar(52), perapur varchar(7),
    tpamb integer, procemi integer, verproc varchar(20), tpinsc integer, nrinsc numeric(15,0), codpgto integer,
    tpinscbenef integer, nrinscbenef varchar(14), nmrazaobenef varchar(70), paisresid varchar(3),
    dsclograd varchar(80), nrlograd varchar(10), complem varchar(30), bairro varchar(60), cidade varchar(40),
    codpostal varchar(12), indnif integer, nifbenef varchar(20), relfontepagad varchar(3), dtlaudo date);
create table efdpgtopfpj (id varchar(36), tpinsc integer, nrinsc numeric(15,0), dtpgto date, indsuspexig varchar(1),
    vlrrendtributavel numeric(14,2), vlrirrf numeric(14,2), vlrcompanocalend numeric(14,2),
    vlrcompanoant numeric(14,2), vlrdepjudicial numeric(14,2), vlrret numeric(14,2));
create table efdideadvogado (id varchar(36), tpproc integer, nrproc varchar(21), tpinscadvogado integer,
    nrinscadvogado varchar(14), vlradvogado numeric(14,2));
create table efdlote (idlote varchar(36) primary key, perapur varchar(7), idtransmissor varchar(14),
    cdstatus varchar(5), descretorno varchar(255));
create table efdxml (idlote varchar(36) primary key references efdlote, xmlenv bytea, xmlret bytea);
create table efdregocorlote (seqlote integer, idlote varchar(36), tpocorr integer, localerroaviso varchar(255),
    codresp varchar(10), dscresp varchar(999));
create table efdeventos (idlote varchar(36), idevento varchar(36), tpev varchar(4), idev varchar(36),
    tpinsc integer, nrinsc varchar(14), dhprocess varchar(30), hash varchar(60), nrrecibo varchar(52),
    idevttotal varchar(36), cdretorno varchar(5), descretorno varchar(255), nroprotentr varchar(52),
    nrrecarqbase varchar(52), numerorecibo varchar(52), tpinscideestab integer default 0,
    nrinscideestab varchar(14) default '');
create table efdregocoreventos (idlote varchar(36), idevento varchar(36), seqevento integer, tpocorr integer,
    localerroaviso varchar(255), codresp varchar(10), dscresp varchar(999));
create table efdevttotalrprest (idlote varchar(36), seqlote integer, idevento varchar(36), tpinsc integer,
    nrinsc varchar(14), vlrtotalbaseret numeric(14,2), vlrtotalretprinc numeric(14,2),
    vlrtotalretadic numeric(14,2), vlrtotalnretprinc numeric(14,2), vlrtotalnretadic numeric(14,2));
create table efdevttotalrtom (idlote varchar(36), seqlote integer, idevento varchar(36), tpinsc integer,
    nrinsc varchar(14), cno varchar(12) default '', vlrtotalbaseret numeric(14,2), crtom varchar(6),
    vlrcrtom numeric(14,2), vlrcrtomsusp numeric(14,2));
create table efdevtfechaevper (id varchar(36) primary key, perapur varchar(7), nmresp varchar(70),
    cpfresp varchar(11), telefone varchar(13), email varchar(60), evtservtm varchar(1), evtservpr varchar(1),
    evtpgtos varchar(1), compsemmovto varchar(7));

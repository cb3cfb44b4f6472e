-- Rows the endpoint tests read: two companies, two service providers, three entry and two exit invoices with INSS,
-- invoices with other taxes, one taker and one provider event with their returns and one note sent twice, one copy
-- transmitted; the EFD-Reinf tables start empty.
truncate efdevtservtom, efdevtservprest, efdideprestservtom, efdnfs, efdinfotpserv, efdideprestservtomproc,
    efdevttabprocesso, efdinfoprocjudrra, efdevtinfocontri, efdxml, efdlote, efdregocorlote, efdeventos,
    efdregocoreventos, efdevttotalrtom, efdevttotalrprest, efdevtpgtosdivs, efdpgtopfpj, efdideadvogado, causuari;
delete from cofilial; delete from cipessoa; delete from ciendere; delete from cttransa; delete from cnnfcapa;
delete from cnnfserv; delete from cnnfretf; delete from cnnfobra; delete from cnnfcome;
insert into cofilial values (1, '1', 12345678000190, 'MATRIZ'), (2, '1', 12345678000271, 'FILIAL');
insert into cipessoa values ('1', 12345678000190, 'EMPRESA MATRIZ', null), ('1', 12345678000271, 'EMPRESA FILIAL', null),
    ('2', 11222333000144, 'PRESTADOR A', null), ('2', 55666777000188, 'PRESTADOR B', null);
insert into ciendere values (10, '2', 11222333000144), (20, '2', 55666777000188);
insert into cttransa values (100, 'E'), (200, 'S');
insert into cnnfcapa values (1001, 1, 100, 10, 'A', 501, '2021-03-10', 1000, 0, 'N'),
    (1002, 1, 100, 10, 'A', 502, '2021-03-15', 500, 250, 'N'), (1003, 1, 100, 20, 'B', 77, '2021-03-20', 2000, 0, 'N'),
    (1004, 1, 200, 20, 'B', 78, '2021-03-21', 900, 0, 'N'), (1005, 2, 200, 10, 'C', 9, '2021-03-25', 400, 0, 'N');
insert into cnnfserv values (1001, 1, 7, 'MANUTENCAO', 1000), (1002, 1, 7, 'MANUTENCAO', 750), (1003, 1, 8, 'LIMPEZA', 2000),
    (1004, 1, 8, 'LIMPEZA', 900), (1005, 1, 7, 'MANUTENCAO', 400);
insert into cnnfretf values (1001, 1, 110, 1000), (1002, 1, 82.50, 0), (1003, 1, 220, 0), (1004, 1, 99, 0), (1005, 1, 44, 0);
insert into cnnfobra values (1003, 1, '12345678901234');
insert into cnnfcome values (1001, 'PRIMEIRA'), (1001, 'NOTA');
delete from tglfilial; delete from tglfornec; delete from tglforjur; delete from tglforfis; delete from tnfcanfen;
delete from tnffoimcs; delete from tcmfocrpc;
insert into tglfilial values (1, 12345678000190, 'MATRIZ');
insert into tglfornec values (501, 'FORNECEDOR JURIDICO'), (502, 'FORNECEDOR FISICO'), (503, 'FORNECEDOR MEI');
insert into tglforjur values (501, 11222333000144), (503, 55666777000188);
insert into tglforfis values (502, 12345678909);
insert into tnfcanfen values (1, 'A', 10, 501, 20210305, 1000, 15, 0, 0, 0, 1, 'S', 'E'),
    (1, 'B', 11, 502, 20210312, 500, 0, 3.25, 15, 5, 1, 'S', 'E'), (1, 'C', 12, 503, 20210318, 300, 0, 0, 0, 0, 1, 'S', 'E'),
    (1, 'D', 13, 501, 20210401, 800, 12, 0, 0, 0, 1, 'S', 'E');
insert into tnffoimcs values (503, 20210101, 0);
insert into efdevtservtom (id, indretif, perapur, status) values ('IDEXCLUSAOTOM', 0, '2021-02', 'A');
insert into efdevtservprest (id, indretif, perapur, status) values ('IDEXCLUSAOPREST', 0, '2021-02', 'A'),
    ('IDSEMINDRETIF', null, '2021-01', 'E');
insert into efdeventos (idlote, idevento, nrrecarqbase) values ('LOTE0', 'IDEXCLUSAOTOM', '1.1.0000000000000000001'),
    ('LOTE0', 'IDEXCLUSAOPREST', '1.1.0000000000000000002'), ('LOTE0', 'IDSEMINDRETIF', '1.1.4');
insert into efdeventos (idlote, idevento, nrrecarqbase, cdretorno) values ('LOTE0', 'IDDUPLICADAENVIADA', '1.1.3', '1');
insert into efdnfs (id, tpinsc, nrinsc, serie, numdocto) values ('IDDUPLICADAENVIADA', 1, '11222333000144', 'Z', 900),
    ('IDDUPLICADAPENDENTE', 1, '11222333000144', 'Z', 900);
insert into efdevtservtom (id, indretif, perapur, status) values ('IDDUPLICADAPENDENTE', 0, '2020-01', 'P');
insert into efdevttabprocesso (id, tpproc, nrproc) values ('IDPROCESSO9', 1, '0009');
